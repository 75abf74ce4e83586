/*
 * Tells every RingtoneTaskManager listener that a job failed; submit posts it to the main thread
 * when a save routine throws.
 */
package app.audio.player;

import java.util.ArrayList;

public final class NotifyFailedRunnable implements Runnable {

    public final RingtoneTaskManager manager;

    public NotifyFailedRunnable(RingtoneTaskManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        for (RingtoneTaskManager.Listener listener : (ArrayList<RingtoneTaskManager.Listener>) manager.listeners) {
            listener.onFailed();
        }
    }
}
