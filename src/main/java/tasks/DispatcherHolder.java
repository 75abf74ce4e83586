/*
 * The base for dispatchers, stored in a context under Interceptor's key. interceptResumable wraps
 * a Resumable in a DispatchedResume bound to this dispatcher. Subclasses decide through
 * isDispatchNeeded and dispatch where the wrapped work runs. ExecutorDispatcher always dispatches
 * to its executor.
 */
package tasks;

import java.util.concurrent.Executor;

import app.threads.ExecutorPools;
import dispatch.DispatchedResume;
import taskcontext.Interceptor;
import taskcontext.Resumable;
import taskcontext.TaskContext;

/**
 * A dispatcher: the context element that decides on which thread a task resumes.
 */
public abstract class DispatcherHolder implements Interceptor {

    /**
     * Resumes tasks on the shared background pool.
     */
    public static final DispatcherHolder DEFAULT = new ExecutorDispatcher(new Executor() {
        @Override
        public void execute(Runnable command) {
            // The pool is looked up on every call, so DEFAULT uses whatever getDefault returns at
            // that moment.
            ExecutorPools.getDefault().execute(command);
        }
    });

    /**
     * False when the task may resume on the calling thread.
     */
    public abstract boolean isDispatchNeeded();

    public abstract void dispatch(TaskContext context, Runnable block);

    @Override
    public final TaskContext.Key<?> getKey() {
        // The key is final, so every dispatcher occupies the same slot and a context holds at most
        // one dispatcher.
        return Interceptor.Key.INSTANCE;
    }

    @Override
    public Resumable interceptResumable(Resumable resumable) {
        return new DispatchedResume(this, resumable);
    }

    /**
     * A dispatcher that hands each resume to an executor.
     */
    public static final class ExecutorDispatcher extends DispatcherHolder {
        public final Executor executor;

        public ExecutorDispatcher(Executor executor) {
            this.executor = executor;
        }

        @Override
        public boolean isDispatchNeeded() {
            return true;
        }

        @Override
        public void dispatch(TaskContext context, Runnable block) {
            executor.execute(block);
        }
    }
}
