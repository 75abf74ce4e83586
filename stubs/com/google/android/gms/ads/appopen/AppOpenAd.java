/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: a load
 * answers with an ad, and showing it reports a watched ad (see FullScreenAd).
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** A full-screen ad; shown, it reports shown and then dismissed. */
public class AppOpenAd extends FullScreenAd {
    AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAd.AppOpenAdLoadCallback callback) {
        loadLater(callback, new AppOpenAd(adUnitId));
    }

    public void show(Activity activity) {
        watch(null);
    }

    /** Receives the outcome of loading an app-open ad. */
    public abstract static class AppOpenAdLoadCallback extends com.google.android.gms.ads.AdLoadCallback<AppOpenAd> {
    }
}
