/*
 * Retries a rewarded ad for the sampler store screen when the loading dialog reports a retry,
 * reusing the callback left on the activity's loader.
 */
package app.callbacks;

import com.prisario.mix.activity.ActivitySamplerStore;

import app.dialog.AdLoadingDialog;
import app.mixer.panel.RewardAdHelper;

/**
 * 广告加载失败后重试：若仍有待处理的回调则重新展示激励广告。
 */
public final class ClearSelectionCallback implements AdLoadingDialog.RetryListener {
    public final ActivitySamplerStore activity;

    public ClearSelectionCallback(ActivitySamplerStore activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        RewardAdHelper loader = activity.loader;
        RewardAdHelper.RewardCallback callback = loader.callback;
        // With no stored callback the retry does nothing.
        if (callback != null) {
            loader.showRewardAd(callback);
        }
    }
}
