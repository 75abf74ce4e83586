/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: a load
 * answers with an ad, and showing it reports a watched ad (see FullScreenAd).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** A full-screen ad; shown, it reports shown and then dismissed. */
public class InterstitialAd extends FullScreenAd {
    InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        loadLater(callback, new InterstitialAd(adUnitId));
    }

    public void show(Activity activity) {
        watch(null);
    }
}
