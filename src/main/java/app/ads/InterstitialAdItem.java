/*
 * Interstitial ad item of type 2. loadAd2 requests an ad with a fresh load callback that stores
 * the result and reports to baseListener. showAd installs a full-screen callback that maps showed,
 * dismissed and failed-to-show events onto baseListener, then shows the ad at once. Unlike the
 * app-open item, it leaves AdConfig.fullScreenShowing untouched.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adconfig.AdConfig;

public final class InterstitialAdItem extends BaseAdItem {
    public InterstitialAd interstitialAd;

    public InterstitialAdItem(int admobIdIndex, int priority, Application context, String groupName, String admobId) {
        super(admobIdIndex, priority, context, groupName, admobId);
    }

    @Override
    public final void loadAd2(String adUnitId) {
        AdRequest request = AdConfig.buildAdRequest();
        // A new callback object is made for each request.
        InterstitialAdListener loadCallback = new InterstitialAdListener();
        InterstitialAd.load(this.context, adUnitId, request, loadCallback);
    }

    @Override
    public final void clearAd() {
        if (this.interstitialAd != null) {
            // The callback is detached so a late dismissal cannot reach baseListener after the ad
            // is cleared.
            this.interstitialAd.setFullScreenContentCallback(null);
            this.interstitialAd = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // With no ad or no activity it returns false, and the item stays at state 2.
        if (interstitialAd == null || activity == null) {
            return false;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Dismissal and failure to show both close the item. With no release override, the
                // item is then destroyed.
                baseListener.onAdClosed();
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                baseListener.onAdClosed();
            }

            @Override
            public final void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                baseListener.onAdOpened();
            }
        });
        // The callback is installed before show so the showed and dismissed events are caught.
        interstitialAd.show(activity);
        SparseBooleanArray shownFlags = AdConfig.shownFlags;
        return true;
    }

    @Override
    public final int getAdType() {
        return 2;
    }

    private final class InterstitialAdListener extends InterstitialAdLoadCallback {
        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            baseListener.onAdFailedToLoad(loadAdError);
        }

        @Override
        public final void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // The ad is stored before notifying, so a listener reacting to the load can show it
            // straight away.
            InterstitialAdItem.this.interstitialAd = interstitialAd;
            baseListener.onAdLoaded();
        }
    }
}
