/*
 * Adapts a rewarded interstitial ad to the TypedAdItem lifecycle: loadAd2 requests it and stores
 * it in ad when it arrives, showAd displays it with callbacks attached, and clearAd unhooks and
 * forgets it. Load outcomes and open and close events go to baseListener, and rewardState tracks
 * whether the ad was shown and whether the reward was earned. getTypeCode exposes that state,
 * which only moves forward during a showing.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import adconfig.AdConfig;
import app.headset.util.Logger;

public final class RewardedInterstitialAdWrapper extends TypedAdItem {

    /**
     * Holds the loaded ad between a successful load and either clearAd or the next load.
     */
    public RewardedInterstitialAd ad;
    // 0: not shown, 1: shown, 2: reward earned
    public int rewardState = 0;

    public RewardedInterstitialAdWrapper(final int priority, final int appIndex, final Application context,
                                         final String adPlaceId, final String adSource) {
        super(priority, appIndex, context, adPlaceId, adSource);
    }

    @Override
    public final int getAdType() {
        // Fixed type value for this wrapper, distinct from the 5 returned by the plain rewarded
        // wrapper.
        return 7;
    }

    @Override
    public final void loadAd2(final String adUnitId) {
        final AdRequest adRequest = AdConfig.buildAdRequest();
        final RewardedInterstitialAdLoadCallback adLoadCallback = new RewardedInterstitialAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                baseListener.onAdFailedToLoad(loadAdError);
            }

            @Override
            public final void onAdLoaded(@NonNull final RewardedInterstitialAd rewardedInterstitialAd) {
                super.onAdLoaded(rewardedInterstitialAd);
                // Assigned before baseListener.onAdLoaded, so showAd already sees the ad if the
                // listener shows it right away.
                ad = rewardedInterstitialAd;
                baseListener.onAdLoaded();
            }
        };

        // The load is asynchronous; nothing is stored until onAdLoaded fires.
        RewardedInterstitialAd.load(context, adUnitId, adRequest, adLoadCallback);
        final boolean debugEnabled = Logger.debugEnabled;
    }

    @Override
    public final void clearAd() {
        if (ad != null) {
            // Clearing the callback stops a discarded ad from calling into baseListener later.
            ad.setFullScreenContentCallback(null);
            ad = null;
        }
    }

    @Override
    public final boolean showAd(final Activity activity) {
        final boolean debugEnabled = Logger.debugEnabled;

        // Without both a loaded ad and an activity nothing is shown and false is returned.
        if (ad != null && activity != null) {
            final FullScreenContentCallback adCallback = new FullScreenContentCallback() {

                @Override
                public final void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    baseListener.onAdClosed();
                }

                @Override
                public final void onAdFailedToShowFullScreenContent(@NonNull final AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // Show failure is treated like dismissal, so callers waiting for a close are
                    // released either way.
                    baseListener.onAdClosed();
                }

                @Override
                public final void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // State 1 marks a completed showing; the reward listener below raises it to 2
                    // only if the user earns the reward.
                    rewardState = 1;
                    baseListener.onAdOpened();
                }
            };

            ad.setFullScreenContentCallback(adCallback);
            final OnUserEarnedRewardListener rewardedAdCallback = new OnUserEarnedRewardListener() {
                @Override
                public final void onUserEarnedReward(@NonNull final RewardItem item) {
                    final boolean debugEnabled = Logger.debugEnabled;
                    rewardState = 2;
                }
            };

            ad.show(activity, rewardedAdCallback);
            // True only means show was called; whether the ad actually opened arrives through the
            // callbacks.
            return true;
        }
        return false;
    }

    @Override
    public final int getTypeCode() {
        // Returns rewardState as the type code, e.g. 2 after a showing where the reward was
        // earned.
        return rewardState;
    }
}
