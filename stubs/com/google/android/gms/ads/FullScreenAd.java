/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which no registry serves: the
 * common part of its full-screen ads. A load answers with an ad; showing one puts nothing on
 * screen but reports what a watched ad reports.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/** A loaded full-screen ad (interstitial, rewarded, rewarded interstitial, app open). */
public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Posts the loaded ad to a load callback on the main thread, as the ads service answers. */
    protected static <T extends FullScreenAd> void loadLater(final AdLoadCallback<T> callback, final T ad) {
        if (callback == null) {
            return;
        }
        LoadAdError.post(new Runnable() {
            @Override
            public void run() {
                callback.onAdLoaded(ad);
            }
        });
    }

    /**
     * Plays out a watched show, one step a main-thread turn: shown (with its impression), then
     * the reward when a listener takes one, then dismissed. Each step goes to the callback set
     * at that time, so an ad whose callback was cleared reports no more.
     */
    protected final void watch(final OnUserEarnedRewardListener rewardListener) {
        LoadAdError.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
            }
        });
        if (rewardListener != null) {
            LoadAdError.post(new Runnable() {
                @Override
                public void run() {
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 1;
                        }

                        @Override
                        public String getType() {
                            return "reward";
                        }
                    });
                }
            });
        }
        LoadAdError.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
    }
}
