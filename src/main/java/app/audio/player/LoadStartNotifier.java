/*
 * Runnable that calls onLoadStart on each listener of its WaveLoader. It is posted when a
 * background load begins and again after a conversion.
 */
package app.audio.player;

import java.util.Iterator;

public final class LoadStartNotifier implements Runnable {
    public final WaveLoader owner;

    public LoadStartNotifier(WaveLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Iterator iterator = this.owner.listeners.iterator();

        while (iterator.hasNext()) {
            WaveLoader.Listener l = (WaveLoader.Listener) iterator.next();
            l.onLoadStart();
        }

    }
}
