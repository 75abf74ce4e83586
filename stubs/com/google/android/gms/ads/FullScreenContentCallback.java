/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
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
