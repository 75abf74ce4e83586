/*
 * A base for finished tasks that read their final state. exceptionOf pulls the cause out of a
 * kotlin.Result failure or a FailedResult. successOf unwraps a CompletedWithCallback or returns
 * the state itself.
 */
package tasks;

import kotlin.Result;

/**
 * A finished task whose final state can be taken and read.
 */
public abstract class DispatchedJob<T> {

    /**
     * The final state: a value or a kotlin.Result failure.
     */
    public abstract Object takeState();

    public Throwable exceptionOf(Object state) {
        if (state instanceof Result.Failure) {
            return ((Result.Failure) state).exception;
        }
        if (state instanceof FailedResult) {
            return ((FailedResult) state).cause;
        }
        // Any other state, null included, counts as success.
        return null;
    }

    public T successOf(Object state) {
        if (state instanceof CompletedWithCallback) {
            return (T) ((CompletedWithCallback) state).result;
        }
        return (T) state;
    }
}
