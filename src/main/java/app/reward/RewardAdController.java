/*
 * Shows a loaded rewarded ad through a Handler bound to the main looper, or reports a result code
 * to RewardListener. A RewardTimeoutTask can fire first: it sets rewarded, removes its waiter for
 * "ADMOB_VIDEO_REWARD" from the preloader, and reports 0. handleAdResult cancels any pending
 * timeout, and a rewarded flag suppresses every later result.
 */
package app.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prisario.mix.base.BaseActivity;

import app.ads.BaseAdItem;
import app.ads.EmptyAdListener;
import app.ads.TypedAdItem;
import app.ads.AdManager;
import app.cache.AdPreloader;

public final class RewardAdController {
    public final Activity activity;
    public final Handler handler;
    public RewardListener listener;
    public long startTime;
    public boolean rewarded;
    public RewardTimeoutTask pendingTimeout;

    public RewardAdController(BaseActivity activity) {
        this.activity = activity;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void handleAdResult(final BaseAdItem ad) {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }

        // Only a TypedAdItem in state 2 is shown; any other item reports 0 unless the timeout
        // already fired.
        if (ad instanceof TypedAdItem && ad.getState() == 2) {
            ad.addListener(new EmptyAdListener() {
                @Override
                public final void onAdClosed() {
                    // Closing the ad reports the item's type code, unless the timeout already
                    // reported.
                    if (!rewarded && listener != null) {
                        listener.onResult(((TypedAdItem) ad).getTypeCode());
                    }
                }
            });

            if (!rewarded && listener != null) {
                listener.showLoading();
            }
            ad.show(activity);
        } else {
            if (!rewarded) {
                if (listener != null) {
                    listener.onResult(0);
                }
            }
        }
    }

    public final class RewardTimeoutTask implements Runnable {
        public final String rewardKey;
        public final AdPreloader.LoadCallback listener;

        public RewardTimeoutTask(RewardCallbackForwarder callback) {
            this.rewardKey = "ADMOB_VIDEO_REWARD";
            this.listener = callback;
        }

        @Override
        public final void run() {
            // Setting this first keeps a late handleAdResult from reporting a second result.
            rewarded = true;
            AdManager.getInstance().preloader.removeWaiter(rewardKey, listener);
            RewardListener rewardListener = RewardAdController.this.listener;
            if (rewardListener != null) {
                rewardListener.onResult(0);
            }
        }
    }
}
