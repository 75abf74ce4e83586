/*
 * Runnable that calls onLoadFailed on each listener of its WaveLoader. WaveLoader posts it to the
 * main thread when a load fails after a newer request arrived.
 */
package app.audio.player;

import java.util.Iterator;

public final class ErrorNotifier implements Runnable {
    public final WaveLoader owner;

    public ErrorNotifier(WaveLoader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        Iterator<WaveLoader.Listener> iterator = this.owner.listeners.iterator();

        while (iterator.hasNext()) {
            WaveLoader.Listener l = iterator.next();
            l.onLoadFailed();
        }

    }
}
