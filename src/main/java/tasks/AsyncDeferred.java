/*
 * A one-shot result holder that is at once a Resumable, a scope and the task's job element. Its
 * context is the parent context plus itself, so the job key in that context finds this object.
 * resumeWith stores the value or failure under the lock, then runs the handlers registered so far
 * outside the lock. onCompletion registers later handlers, or runs them at once after completion.
 */
package tasks;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;

import dispatch.TaskScope;
import taskcontext.Resumable;
import taskcontext.TaskContext;

import kotlin.Result;

/**
 * A task with a result: resumed once with a value or a kotlin.Result failure, after which it is
 * complete and tells its completion handlers.
 */
public class AsyncDeferred<T> implements Resumable<T>, TaskScope, TaskJob {

    /**
     * Called once when the task completes; cause is null on success.
     */
    public interface CompletionHandler {
        void invoke(Throwable cause);
    }

    public final TaskContext parentContext;
    public final TaskContext context;
    /**
     * Handlers waiting for completion; the list is emptied when they are taken to run.
     */
    private final ArrayList<CompletionHandler> handlers = new ArrayList<>();
    private boolean active;
    private boolean completed;
    private Object value;
    private Throwable exception;

    /**
     * A deferred made inactive waits to be started; it still completes when resumed.
     */
    public AsyncDeferred(TaskContext parentContext, boolean active) {
        this.parentContext = parentContext;
        // Adding this under the job key replaces any parent job in the child's context.
        this.context = parentContext.plus(this);
        this.active = active;
    }

    @Override
    public TaskContext getContext() {
        return context;
    }

    @Override
    public TaskContext.Key<?> getKey() {
        return TaskJob.Key.INSTANCE;
    }

    @Override
    public synchronized boolean isActive() {
        return active && !completed;
    }

    public synchronized boolean isCompleted() {
        return completed;
    }

    @Override
    public synchronized CancellationException cancellationException() {
        // The message says which case applies, and a stored failure becomes its cause.
        CancellationException cancellation = new CancellationException(completed ? "Task has completed" : "Task is not active");
        if (exception != null) {
            cancellation.initCause(exception);
        }
        return cancellation;
    }

    /**
     * The value the task completed with; throws its failure, or IllegalStateException before it
     * has completed.
     */
    public synchronized T getCompleted() {
        if (!completed) {
            throw new IllegalStateException("This task has not completed yet");
        }
        if (exception != null) {
            // Checked failures are wrapped in RuntimeException, so callers need not declare them.
            throw exception instanceof RuntimeException ? (RuntimeException) exception : new RuntimeException(exception);
        }
        return (T) value;
    }

    public synchronized Throwable getCompletionException() {
        return exception;
    }

    /**
     * Runs handler when the task completes, at once if it already has.
     */
    public void onCompletion(CompletionHandler handler) {
        boolean runNow;
        Throwable cause;
        // Reading completed and adding the handler under one lock means a handler cannot miss a
        // completion that happens at the same time.
        synchronized (this) {
            runNow = completed;
            cause = exception;
            if (!runNow) {
                handlers.add(handler);
            }
        }
        // The handler runs outside the lock, so it may call back into this object.
        if (runNow) {
            handler.invoke(cause);
        }
    }

    /**
     * Completes the task; later calls are ignored.
     */
    @Override
    public void resumeWith(Object result) {
        ArrayList<CompletionHandler> toRun;
        Throwable cause;
        synchronized (this) {
            // Only the first result counts; any later resume returns here.
            if (completed) {
                return;
            }
            completed = true;
            if (result instanceof Result.Failure) {
                exception = ((Result.Failure) result).exception;
            } else {
                value = result;
            }
            cause = exception;
            toRun = new ArrayList<>(handlers);
            handlers.clear();
            // Wakes any thread waiting on this object's monitor.
            notifyAll();
        }
        // Handlers run in the order they were registered, after the lock is released.
        for (CompletionHandler handler : toRun) {
            handler.invoke(cause);
        }
    }

    @Override
    public String toString() {
        return "AsyncDeferred{" + (completed ? (exception != null ? "Failed" : "Completed") : (active ? "Active" : "New")) + "}";
    }
}
