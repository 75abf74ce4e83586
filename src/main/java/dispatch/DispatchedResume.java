package dispatch;

import tasks.DispatcherHolder;
import tasks.CompletedWithCallback;
import taskcontext.Resumable;
import taskcontext.TaskContext;

/**
 * Wraps a Resumable so that its result is delivered through a dispatcher. While a resume is
 * queued, state holds the result and resumeMode how it was queued (1 for a plain resume).
 */
public final class DispatchedResume<T> implements Resumable<T>, Runnable {

    public final DispatcherHolder dispatcher;
    public final Resumable<T> continuation;
    public Object state;
    public int resumeMode;
    /**
     * The thread-context value to install around the resume (see ThreadContexts).
     */
    public Object countOrElement;

    public DispatchedResume(DispatcherHolder dispatcher, Resumable<T> continuation) {
        this.dispatcher = dispatcher;
        this.continuation = continuation;
    }

    @Override
    public TaskContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (dispatcher.isDispatchNeeded()) {
            state = result;
            resumeMode = 0;
            dispatcher.dispatch(getContext(), this);
        } else {
            continuation.resumeWith(result);
        }
    }

    @Override
    public void run() {
        Object result = state;
        state = null;
        TaskContext context = continuation.getContext();
        Object oldState = ThreadContexts.update(context, countOrElement);
        try {
            continuation.resumeWith(result);
        } finally {
            ThreadContexts.restore(context, oldState);
        }
    }

    /**
     * The task was cancelled before a queued result was taken: a result that carries a cancel
     * callback gets it called with cause.
     */
    public void cancelCompletedResult(Object takenState, Throwable cause) {
        if (takenState instanceof CompletedWithCallback) {
            ((CompletedWithCallback) takenState).onCancellation.invoke(cause);
        }
    }

    /**
     * An error escaped the resume itself; it goes to the thread's uncaught-exception handler.
     */
    public void handleFatalException(Throwable exception, Throwable cause) {
        if (exception == null && cause == null) {
            return;
        }
        Throwable reason = exception != null ? exception : cause;
        if (exception != null && cause != null && exception != cause) {
            exception.addSuppressed(cause);
        }
        RuntimeException error = new RuntimeException("Fatal exception in a dispatched task, please read the cause", reason);
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        if (handler != null) {
            handler.uncaughtException(thread, error);
        } else {
            throw error;
        }
    }
}
