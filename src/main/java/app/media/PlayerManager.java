/*
 * Owns the PriorityExecutor and the BassPlayer that uses it, and wraps player calls in prioritized
 * tasks so that they run on that executor. Tasks from other classes reach the player through the
 * executor field, and the BassPlayer sync callbacks are also handed to this executor.
 */
package app.media;

import executor.PriorityExecutor;
import executor.PriorityTask;

import java.util.concurrent.Executor;

public final class PlayerManager implements Executor {

    public final PriorityExecutor executor = new PriorityExecutor();
    public final BassPlayer player = new BassPlayer(executor);

    public final void pausePlayer() {
        // The pause is queued with priority 32, the same value ErrorResumeTask uses.
        PriorityTask task = new PriorityTask(32, null) {
            @Override
            public final void onExecute() {
                player.pause();
            }
        };
        executor.execute(task);
    }

    public final void load(String path, boolean autoPlay, Runnable cb) {
        LoadTask task = new LoadTask(this, path, autoPlay, cb);
        executor.execute(task);
    }

    @Override
    public final void execute(Runnable command) {
        // Runnables are handed to the same PriorityExecutor that runs the player's tasks.
        executor.execute(command);
    }
}
