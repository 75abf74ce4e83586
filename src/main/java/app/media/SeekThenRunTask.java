/*
 * A priority task that seeks the manager's BassPlayer without autoplay and then runs an optional
 * callback.
 */
package app.media;

import app.sound.ResetFadeTask;
import executor.PriorityTask;

public final class SeekThenRunTask extends PriorityTask {

    public final PlayerManager manager;
    public final int position;
    public final boolean autoPlay;
    public final Runnable onDone;

    public SeekThenRunTask(PlayerManager pc, int position, ResetFadeTask cb) {
        super(16, null);
        this.manager = pc;
        this.position = position;
        // Autoplay is fixed to false, so this task never starts playback.
        this.autoPlay = false;
        this.onDone = cb;
    }

    @Override
    public final void onExecute() {
        BassPlayer mp = manager.player;
        mp.seekTo(position, autoPlay);
        // The callback runs once seekTo returns, which can be before BASS reports through
        // SeekEndSync that the seek has finished.
        if (onDone != null) onDone.run();
    }
}
