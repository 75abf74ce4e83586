/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: every
 * load reports "no fill" through the normal failure callback, so nothing is ever shown.
 */
package com.google.android.gms.ads;

/** Receives the life-cycle events of a banner or native ad. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
