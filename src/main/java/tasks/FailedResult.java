/*
 * Holds a failed task's cause together with a mutable handled flag; DispatchedJob.exceptionOf
 * reads only the cause.
 */
package tasks;

/**
 * A task state that ended in cause; handled tells whether someone has dealt with it.
 */
public final class FailedResult {

    public boolean handled;
    public final Throwable cause;

    public FailedResult(boolean handled, Throwable cause) {
        this.handled = handled;
        this.cause = cause;
    }
}
