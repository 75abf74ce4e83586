/*
 * Passes one wave progress value to every WaveLoader listener in list order when run; the value is
 * fixed when the runnable is built.
 */
package app.audio.player;

import java.util.ArrayList;

public final class NotifyWaveProgressRunnable implements Runnable {

    public final WaveLoader manager;
    public final int value;

    public NotifyWaveProgressRunnable(WaveLoader manager, int value) {
        this.manager = manager;
        this.value = value;
    }

    @Override
    public final void run() {
        for (WaveLoader.Listener listener : (ArrayList<WaveLoader.Listener>) manager.listeners) {
            listener.onWaveProgress(value);
        }
    }
}
