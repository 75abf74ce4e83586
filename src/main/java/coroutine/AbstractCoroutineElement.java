/*
 * Gives task-context elements a key fixed at construction, which getKey returns for lookups; the
 * no-argument constructor files a subclass under the exception-handler key.
 */
package coroutine;

import taskcontext.TaskContext;

/**
 * Base of a task-context element: it carries the key it is stored under.
 */
public abstract class AbstractCoroutineElement implements TaskContext.Element {
    public final TaskContext.Key<?> key;

    protected AbstractCoroutineElement(TaskContext.Key<?> key) {
        this.key = key;
    }

    /** An element stored under the exception-handler key, the only element kind the app defines. */
    protected AbstractCoroutineElement() {
        this(ExceptionHandler.Key.INSTANCE);
    }

    @Override
    public TaskContext.Key<?> getKey() {
        return key;
    }
}
