/*
 * Wraps a Runnable with a priority and a cancel flag for PriorityExecutor. A cancelled task still
 * runs but skips its work, and every run removes the task from its owner's queue.
 */
package executor;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 优先级Task
 */
public class PriorityTask implements Runnable {

    public final AtomicBoolean cancelled;
    public final int priority;
    public final Runnable task;
    public Scheduler owner;

    public PriorityTask(int priority, Runnable runnable) {
        this.priority = priority;
        task = runnable;
        cancelled = new AtomicBoolean(false);
    }

    public void onExecute() {

    }

    @Override
    public final void run() {
        // The wrapped task runs first and then the onExecute hook, and both are skipped after
        // cancellation.
        if (!cancelled.get()) {
            if (task != null) {
                task.run();
            }
            onExecute();
        }
        // The owner is cast to PriorityExecutor, the only Scheduler shown here, and the task is
        // removed under that executor's queueLock.
        if (owner != null) {
            PriorityExecutor priorityExecutor = (PriorityExecutor) owner;
            synchronized (priorityExecutor.queueLock) {
                priorityExecutor.queue.remove(PriorityTask.this);
            }
        }
    }

    public interface Scheduler {
    }
}
