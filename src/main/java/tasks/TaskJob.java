/*
 * The job role of a context element: all jobs share Key.INSTANCE, so a context holds one job, and
 * cancellationException explains why it stopped being active.
 */
package tasks;

import java.util.concurrent.CancellationException;

import taskcontext.TaskContext;

/**
 * The lifecycle of a task as a context element: active until it completes or is cancelled.
 */
public interface TaskJob extends TaskContext.Element {

    boolean isActive();

    /**
     * Why the task is no longer active.
     */
    CancellationException cancellationException();

    final class Key implements TaskContext.Key<TaskJob> {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
