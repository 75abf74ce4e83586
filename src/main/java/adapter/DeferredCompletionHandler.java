/*
 * Bridges a deferred task to a future. invoke receives the task's outcome, and the completer is
 * settled with either the failure or the completed value.
 */
package adapter;

import futures.FutureCompleter;
import tasks.AsyncDeferred;

/**
 * Completes a future when its deferred task completes: with the task's value, or its failure.
 */
public final class DeferredCompletionHandler implements AsyncDeferred.CompletionHandler {

    public final FutureCompleter<Object> completer;
    public final AsyncDeferred<?> deferred;

    public DeferredCompletionHandler(FutureCompleter<Object> completer, AsyncDeferred<?> deferred) {
        this.completer = completer;
        this.deferred = deferred;
    }

    @Override
    public void invoke(Throwable cause) {
        // A non-null cause means the task failed. getCompleted is read only on the null-cause
        // path, so it is never called for a failed task.
        if (cause != null) {
            completer.setException(cause);
        } else {
            completer.set(deferred.getCompleted());
        }
    }
}
