/*
 * A priority task that loads a path into the manager's BassPlayer and then runs an optional
 * callback.
 */
package app.media;

import executor.PriorityTask;

public final class LoadTask extends PriorityTask {

    public final PlayerManager manager;
    public final String path;
    public final boolean autoPlay;
    public final Runnable onDone;

    public LoadTask(PlayerManager pc, String path, boolean autoPlay, Runnable cb) {
        super(48, null);
        this.manager = pc;
        this.path = path;
        this.autoPlay = autoPlay;
        this.onDone = cb;
    }

    @Override
    public final void onExecute() {
        manager.player.load(path, autoPlay);
        // The callback runs after load returns, which includes the play call when autoPlay is set.
        if (onDone != null) onDone.run();
    }
}
