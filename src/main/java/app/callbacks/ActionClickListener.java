/*
 * Routes a view click to one of five behaviours chosen by the action code given at construction,
 * casting target to whatever type that branch needs. Codes 0 to 2 send a back action to a store
 * screen, a subscription screen or a queue fragment. Code 3 toggles preview playback, and any
 * other code opens a new-playlist dialog.
 */
package app.callbacks;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.ActivitySubscriptionManager;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.view.CustomFloatingActionButton;

import app.audio.AudioFocusManager;
import app.audiomenu.AudioPreviewPopup;
import app.dialog.NewPlaylistDialog;
import app.fragment.QueueFragment;
import app.media.SystemAudioPlayer;
import app.util.AppUtils;

/**
 * 按 action 分派不同点击动作的 OnClickListener。
 */
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value above 3 falls to the default branch.
     */
    public final int action;
    /**
     * Must be of the type the chosen action casts to, or onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                ((ActivitySamplerStore) target).onBackPressed();
                break;
            case 1:
                ((ActivitySubscriptionManager) target).onBackPressed();
                break;
            case 2:
                ((QueueFragment) target).goBack();
                break;
            case 3: {
                // 切换预览播放的暂停/继续
                AudioPreviewPopup popup = (AudioPreviewPopup) target;
                SystemAudioPlayer preview = popup.player.engine;
                // State 3 is the only value that leads to pause; any other state tries to resume
                // instead.
                boolean isActive = preview.state == 3;
                if (isActive) {
                    preview.pause();
                } else if (AudioFocusManager.getInstance().acquireFocus()) {
                    preview.resume();
                }
                break;
            }
            default: {
                CustomFloatingActionButton fab = (CustomFloatingActionButton) target;
                // The button's context is cast to BaseActivity, so the fab must be hosted in one.
                FragmentActivity owner = (BaseActivity) fab.getContext();
                // When shouldTriggerClick returns false, no dialog is created.
                if (AppUtils.shouldTriggerClick()) {
                    NewPlaylistDialog newPlaylistDialog = new NewPlaylistDialog();
                    newPlaylistDialog.show(owner.getSupportFragmentManager(), null);
                }
                break;
            }
        }
    }
}
