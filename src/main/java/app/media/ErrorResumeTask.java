/*
 * A priority task that resumes the BassPlayer, or shows the play-error toast if the player is in
 * the error state.
 */
package app.media;

import android.app.Application;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;
import executor.PriorityTask;

public final class ErrorResumeTask extends PriorityTask {

    public final PlayerManager manager;

    public ErrorResumeTask(PlayerManager pc) {
        super(32, null);
        this.manager = pc;
    }

    @Override
    public final void onExecute() {
        BassPlayer player = manager.player;
        // In state 7 there is no usable stream to resume, so the user gets the toast instead; the
        // toast is skipped if no application is tracked.
        if (player.state == 7) {
            Application app = ActivityTracker.getInstance().application;
            if (app != null) {
                ToastUtils.showResource(app, R.string.play_error);
            }
        } else {
            // play has no effect unless the player is prepared, paused or completed.
            player.play();
        }
    }
}
