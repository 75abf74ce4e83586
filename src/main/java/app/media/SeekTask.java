/*
 * A priority-16 task that calls seekTo on the manager's BassPlayer with the given position and
 * autoplay flag.
 */
package app.media;

import executor.PriorityTask;

public final class SeekTask extends PriorityTask {

    public final PlayerManager manager;
    public final int position;
    public final boolean autoPlay;

    public SeekTask(PlayerManager pc, int position, boolean autoPlay) {
        // AudioPlayerController queues this with position 0 when a track completes.
        super(16, null);
        this.manager = pc;
        this.position = position;
        this.autoPlay = autoPlay;
    }

    @Override
    public final void onExecute() {
        manager.player.seekTo(position, autoPlay);
    }
}
