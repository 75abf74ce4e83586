/*
 * Sets a process-wide flag when the Mobile Ads SDK reports that initialisation has finished. It
 * also logs under the AdManager tag, but only when AdConfig.debug is on.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import adconfig.AdConfig;

/**
 * Told when the Mobile Ads SDK has finished initialising; records that ads may now load.
 */
public final class AdInitCallback implements OnInitializationCompleteListener {
    /**
     * volatile, so threads other than the one delivering the callback see the change without a
     * lock. The code here only ever sets it to true.
     */
    public static volatile boolean initialized;

    @Override
    public void onInitializationComplete(InitializationStatus status) {
        initialized = true;
        if (AdConfig.debug) {
            Log.d("AdManager", "MobileAds initialized");
        }
    }
}
