/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: every
 * load reports "no fill" through the normal failure callback, so nothing is ever shown.
 */
package com.google.android.gms.ads;

/** Receives the show events of a full-screen ad. */
public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
