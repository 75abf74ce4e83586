/*
 * Calls onLoadEnd on every WaveLoader listener in list order when run, reading the loader's
 * listener list at that moment.
 */
package app.audio.player;

import java.util.ArrayList;

public final class NotifyLoadEndRunnable implements Runnable {

    public final WaveLoader manager;

    public NotifyLoadEndRunnable(WaveLoader manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        for (WaveLoader.Listener listener : (ArrayList<WaveLoader.Listener>) manager.listeners) {
            listener.onLoadEnd();
        }
    }
}
