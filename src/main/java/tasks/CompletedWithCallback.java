/*
 * Pairs a task's result with the callback to run if the task is cancelled before that result is
 * taken; DispatchedJob.successOf unwraps the result.
 */
package tasks;

import functions.CancelCallback;

/**
 * A result that still needs onCancellation called if the task is cancelled before taking it.
 */
public final class CompletedWithCallback {

    public final Object result;
    public final CancelCallback onCancellation;

    public CompletedWithCallback(Object result, CancelCallback onCancellation) {
        this.result = result;
        this.onCancellation = onCancellation;
    }
}
