/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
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
