/*
 * A priority task that stops the manager's BassPlayer, moves it to idle and then runs an optional
 * callback.
 */
package app.media;

import app.headset.util.Logger;
import executor.PriorityTask;

public final class StopTask extends PriorityTask {

    public final PlayerManager manager;
    public final Runnable onDone;

    public StopTask(PlayerManager pc, Runnable cb) {
        // Priority 64 is the largest value among the tasks shown.
        super(64, null);
        this.manager = pc;
        this.onDone = cb;
    }

    @Override
    public final void onExecute() {
        BassPlayer player = manager.player;
        if (Logger.debugEnabled) {

        }
        // Passing 0 frees the stream and reports state 0 to the state listener.
        player.stop(0);
        if (onDone != null) onDone.run();
    }
}
