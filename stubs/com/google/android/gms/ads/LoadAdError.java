/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: banner
 * and native loads report "no fill" through the normal failure callback; full-screen ads load
 * (see FullScreenAd).
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The error a load reports; the stand-in reports code 3, "no fill", to banner and native loads. */
public class LoadAdError extends AdError {
    /** Code for a request that succeeded but found no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** The no-fill error every stand-in load answers with. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    /** Runs a callback later on the main thread, as the ads service answers asynchronously. */
    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Posts a no-fill failure to an ad listener. */
    static void failLater(final AdListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(noFill());
            }
        });
    }
}
