/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: every
 * load reports "no fill" through the normal failure callback, so nothing is ever shown.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

/** Receives the outcome of loading a InterstitialAd. */
public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
