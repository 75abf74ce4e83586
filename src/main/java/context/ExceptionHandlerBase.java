/*
 * Abstract base that only passes its key up to AbstractCoroutineElement, for subclasses that
 * handle exceptions.
 */
package context;

import coroutine.AbstractCoroutineElement;
import taskcontext.TaskContext;

/**
 * Base of an exception-handling context element, stored under the given key.
 */
public abstract class ExceptionHandlerBase extends AbstractCoroutineElement {

    protected ExceptionHandlerBase(TaskContext.Key<?> key) {
        super(key);
    }
}
