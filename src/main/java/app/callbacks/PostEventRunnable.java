/*
 * Posts a PlaybackFlagEvent built from enabled through the playlist manager to its subscribers,
 * skipping the settings activity passed in.
 */
package app.callbacks;

import com.prisario.mix.activity.SettingActivity;

import cover.PlaylistManager;
import app.event.PlaybackFlagEvent;

/**
 * 向除 SettingActivity 以外的订阅者广播 PlaybackFlagEvent。
 */
public final class PostEventRunnable implements Runnable {
    public final SettingActivity activity;
    public final boolean enabled;

    public PostEventRunnable(SettingActivity activity, boolean enabled) {
        this.activity = activity;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        PlaylistManager.getInstance().broadcastUpdateExcept(new PlaybackFlagEvent(enabled), activity);
    }
}
