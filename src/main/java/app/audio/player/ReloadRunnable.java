/*
 * Runnable that calls WaveLoader.load again with a saved audio and flag. It is posted when a
 * running load ends with a request queued.
 */
package app.audio.player;

import com.prisario.ringtone.entity.Audio;

public final class ReloadRunnable implements Runnable {
    public final WaveLoader owner;
    public final Audio audio;
    public final boolean forceReload;

    public ReloadRunnable(WaveLoader owner, Audio audio, boolean forceReload) {
        this.owner = owner;
        this.audio = audio;
        this.forceReload = forceReload;
    }

    @Override
    public final void run() {
        this.owner.load(this.audio, this.forceReload);
    }
}
