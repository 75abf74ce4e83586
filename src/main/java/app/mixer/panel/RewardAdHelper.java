/*
 * Shows a rewarded ad and reports grant or deny through RewardCallback. When ads are disabled, the
 * callback gets true at once. Otherwise a loading dialog is posted for 300 ms later, so fast
 * results do not flash it. A RewardAdController with a 5000 ms timeout then loads the reward ad
 * from the AdManager preloader. Each call replaces the stored callback, so only the latest caller
 * hears the result. dismissLoading cancels the pending post and closes the dialog found by the
 * "loading" tag.
 */
package app.mixer.panel;

import android.os.Handler;

import androidx.fragment.app.Fragment;

import app.ads.AdManager;
import app.cache.AdPreloader;
import app.dialog.AdLoadingDialog;
import app.headset.util.MainThread;
import app.reward.RewardAdController;
import app.reward.RewardCallbackForwarder;
import app.reward.RewardListener;

import com.prisario.mix.base.BaseActivity;

public final class RewardAdHelper {
    public final BaseActivity activity;

    public final MainThread handler;

    /**
     * Kept as one Runnable instance so that handler.remove can cancel the delayed post that
     * showRewardAd made.
     */
    public final Runnable showLoadingTask = new Runnable() {
        @Override
        public final void run() {
            AdLoadingDialog.newInstance(true, null)
                    .show(activity.getSupportFragmentManager(), "loading");
        }
    };
    public RewardCallback callback;
    public boolean adsEnabled = true;

    public RewardAdHelper(BaseActivity activity) {
        this.activity = activity;
        this.handler = MainThread.getInstance();
    }

    public final void dismissLoading() {
        // The pending post is removed before dismissing; otherwise it could still open the dialog
        // after the dismiss.
        handler.remove(showLoadingTask);
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("loading");
        if (f instanceof AdLoadingDialog l) l.dismiss();
    }

    public final void showRewardAd(RewardCallback callback) {
        this.callback = callback;
        MainThread h = handler;
        // Any dialog post left from an earlier call is cancelled before a new request starts.
        h.remove(showLoadingTask);

        if (!adsEnabled) {
            callback.onResult(true);
        } else {
            h.postDelayed(showLoadingTask, 300L);
            RewardListener rewardListener = new RewardListener() {
                public final void showLoading() {
                    // The ad is about to show: the loading dialog comes up now instead of later.
                    handler.remove(showLoadingTask);
                    showLoadingTask.run();
                }

                public final void onResult(int result) {
                    RewardCallback target = callback;
                    RewardAdHelper helper = RewardAdHelper.this;
                    // Results 1 and 2 dismiss the dialog and grant. Result 0 dismisses and
                    // denies. Any other value is ignored.
                    if (result == 1 || result == 2) {
                        helper.dismissLoading();
                    } else {
                        if (result == 0) {
                            helper.dismissLoading();
                            target.onResult(false);
                            return;
                        }
                        if (result != 2) return;
                    }
                    target.onResult(true);
                }
            };

            AdManager aw = AdManager.getInstance();
            RewardAdController controller = new RewardAdController(activity);
            // The controller waits 5000 ms for the ad before its timeout task runs.
            controller.startTime = 5000L;
            controller.listener = rewardListener;

            if (controller.startTime <= 0L) {
                AdPreloader preloader = aw.preloader;
                controller.handleAdResult(preloader.takeLoaded("ADMOB_VIDEO_REWARD"));
            } else {
                // Any timeout left on the controller is cancelled first, so only one timeout is
                // ever pending.
                RewardAdController.RewardTimeoutTask p = controller.pendingTimeout;
                Handler h2 = controller.handler;
                if (p != null) {
                    h2.removeCallbacks(p);
                    controller.pendingTimeout = null;
                }
                RewardCallbackForwarder proxy = new RewardCallbackForwarder(controller);
                // The timeout task wraps the controller in a RewardCallbackForwarder. It is posted
                // for startTime ms, and the preloader reports the load to the listener the task
                // holds.
                controller.pendingTimeout = controller.new RewardTimeoutTask(proxy);
                h2.postDelayed(controller.pendingTimeout, controller.startTime);
                aw.preloader.load("ADMOB_VIDEO_REWARD", false, false, controller.pendingTimeout.listener);
            }

        }
    }

    public interface RewardCallback {
        void onResult(boolean bool);
    }
}
