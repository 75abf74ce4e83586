/*
 * A static helper that returns a continuation as an UndispatchedJob when it is one, and null
 * otherwise.
 */
package tasks;

import taskcontext.Resumable;
import taskcontext.TaskContext;

/**
 * Finds the undispatched task behind a resume, if there is one.
 */
public final class UndispatchedSupport {

    private UndispatchedSupport() {
    }

    /**
     * The UndispatchedJob that continuation is, or null.
     */
    public static UndispatchedJob<?> updateCompletion(Resumable<?> continuation, TaskContext context) {
        return continuation instanceof UndispatchedJob ? (UndispatchedJob<?>) continuation : null;
    }
}
