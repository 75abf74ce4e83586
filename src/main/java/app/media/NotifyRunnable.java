/*
 * Delivers one BassPlayer state change to the player's stateListener on the main thread.
 */
package app.media;

import app.threads.ExecutorPools;

public final class NotifyRunnable implements Runnable {

    public final BassPlayer player;
    public final int oldState;
    public final int newState;
    public final Object extra;

    public NotifyRunnable(BassPlayer player, int oldState, int newState, Object extra) {
        this.player = player;
        this.oldState = oldState;
        this.newState = newState;
        this.extra = extra;
    }

    @Override
    public final void run() {
        BassPlayer p = player;
        // If run on any other thread, it posts a fresh copy to the main handler instead of calling
        // the listener.
        if (ExecutorPools.isMainThread()) {
            if (p.stateListener != null) {
                p.stateListener.onStateChanged(oldState, newState, extra);
            }
        } else {
            p.mainHandler.post(new NotifyRunnable(p, oldState, newState, extra));
        }
    }
}
