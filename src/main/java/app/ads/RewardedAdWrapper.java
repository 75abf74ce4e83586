/*
 * Wraps one rewarded ad in the TypedAdItem lifecycle: loadAd2 fetches it asynchronously and keeps
 * it in ad, showAd presents it, and clearAd detaches and drops it. Load results and full-screen
 * events are forwarded to baseListener, while rewardState records how far a showing got so that
 * getTypeCode can report it. showAd returns false until a load has succeeded, so loadAd2 has to
 * complete first.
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
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adconfig.AdConfig;
import app.headset.util.Logger;

public final class RewardedAdWrapper extends TypedAdItem {
    /**
     * Set only by a successful load and nulled by clearAd; showAd treats null as nothing to show.
     */
    public RewardedAd ad;
    // 0: not shown, 1: shown, 2: reward earned
    public int rewardState = 0;

    public RewardedAdWrapper(final int priority, final int appIndex, final Application context,
                             final String adPlaceId, final String adSource) {
        super(priority, appIndex, context, adPlaceId, adSource);
    }

    @Override
    public final int getAdType() {
        // Fixed type value for this wrapper; the rewarded-interstitial wrapper returns 7 instead.
        return 5;
    }

    @Override
    public final void loadAd2(final String adUnitId) {
        final AdRequest adRequest = AdConfig.buildAdRequest();
        final RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public final void onAdFailedToLoad(@NonNull final LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                baseListener.onAdFailedToLoad(loadAdError);
            }

            @Override
            public final void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                // The ad is stored before the listener hears of the load, so a listener that calls
                // showAd straight away finds it.
                ad = rewardedAd;
                baseListener.onAdLoaded();
            }
        };
        // Returns at once; one of the two callbacks above reports the outcome later.
        RewardedAd.load(context, adUnitId, adRequest, adLoadCallback);
        final boolean debugEnabled = Logger.debugEnabled;
    }

    @Override
    public final void clearAd() {
        if (ad != null) {
            final FullScreenContentCallback listener = null;
            // Removing the callback before dropping the ad keeps it from reporting open or close
            // events to baseListener afterwards.
            ad.setFullScreenContentCallback(listener);
            ad = null;
        }
    }

    @Override
    public final boolean showAd(final Activity activity) {
        final boolean debugEnabled = Logger.debugEnabled;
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
                    // A failed show is reported as a close, so the listener gets the same end
                    // signal whether or not the ad appeared.
                    baseListener.onAdClosed();
                }

                @Override
                public final void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    // Showing moves the state to 1 and only the reward listener moves it to 2, so
                    // a user who closes early leaves getTypeCode at 1 and one who earns the reward
                    // leaves it at 2.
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
            // True means the show was requested, not that the ad appeared; the callbacks above
            // report that.
            return true;
        }
        return false;
    }

    @Override
    public final int getTypeCode() {
        // Reports the last showing's progress: 0 before any showing, 1 once shown, 2 once the
        // reward was earned.
        return rewardState;
    }
}
