/*
 * Handles a rewarded ad result for the main screen. On success it clears the request flag at index
 * and opens the audio selection screen. On failure it shows a dialog whose retry re-shows the ad.
 */
package app.callbacks;

import android.util.SparseBooleanArray;

import com.prisario.mix.activity.MainActivity;
import com.prisario.ringtone.activity.AudioSelectActivity;

import app.dialog.AdLoadingDialog;
import app.mixer.panel.RewardAdHelper;

/**
 * 激励广告结果回调：成功则打开音频选择页，失败则显示加载失败对话框。
 */
public final class SelectionResultListener implements RewardAdHelper.RewardCallback {
    public final MainActivity activity;
    public final int index;

    public SelectionResultListener(MainActivity activity, int i) {
        this.activity = activity;
        this.index = i;
    }

    @Override
    public final void onResult(boolean z) {
        MainActivity activity = this.activity;
        if (z) {
            SparseBooleanArray permissionRequestFlags = MainActivity.permissionRequestFlags;
            // The shared static flag for this index is set to false before the screen opens.
            permissionRequestFlags.put(index, false);
            // Index 3 opens the selection screen with 3; any other index uses 2.
            if (index == 3) {
                AudioSelectActivity.start(activity, 3);
            } else {
                AudioSelectActivity.start(activity, 2);
            }
        } else {
            // The retry callback wraps this listener so it can reach the same activity's helper;
            // the dialog is tagged loadFailed.
            AdLoadingDialog.newInstance(false, new ResetSelectionCallback(this)).show(activity.getSupportFragmentManager(), "loadFailed");
        }
    }
}
