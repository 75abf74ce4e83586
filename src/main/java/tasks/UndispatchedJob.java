/*
 * Wraps a completion so that the thread context recorded by saveThreadContext is restored once
 * before the result is passed on; getContext delegates to the wrapped completion.
 */
package tasks;

import dispatch.ThreadContexts;
import taskcontext.Resumable;
import taskcontext.TaskContext;

/**
 * A task that was started on the calling thread; it remembers the thread context it replaced so
 * that it can be put back when the task completes.
 */
public final class UndispatchedJob<T> implements Resumable<T> {

    public final Resumable<T> completion;
    public TaskContext savedContext;
    public Object savedOldValue;

    public UndispatchedJob(Resumable<T> completion) {
        this.completion = completion;
    }

    /**
     * Only a call made before resumeWith leads to a restore.
     */
    public void saveThreadContext(TaskContext context, Object oldValue) {
        savedContext = context;
        savedOldValue = oldValue;
    }

    @Override
    public TaskContext getContext() {
        return completion.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        if (savedContext != null) {
            ThreadContexts.restore(savedContext, savedOldValue);
            // Clearing the saved context means a repeated resume does not restore it twice.
            savedContext = null;
        }
        completion.resumeWith(result);
    }
}
