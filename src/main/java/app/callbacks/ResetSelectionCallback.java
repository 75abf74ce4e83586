/*
 * Retries a rewarded ad for the main screen when the load-failure dialog asks, reusing the
 * callback still stored on the activity's reward ad helper.
 */
package app.callbacks;

import app.dialog.AdLoadingDialog;
import app.mixer.panel.RewardAdHelper;

/**
 * 广告加载失败后重试：若仍有待处理的回调则重新展示激励广告。
 */
public final class ResetSelectionCallback implements AdLoadingDialog.RetryListener {
    public final SelectionResultListener owner;

    public ResetSelectionCallback(SelectionResultListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onRetry() {
        RewardAdHelper helper = owner.activity.rewardAdHelper;
        RewardAdHelper.RewardCallback callback = helper.callback;
        // If the helper holds no callback, the retry is ignored.
        if (callback != null) {
            helper.showRewardAd(callback);
        }
    }
}
