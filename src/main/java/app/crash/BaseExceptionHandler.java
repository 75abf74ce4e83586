/*
 * Combines the coroutine element base with the exception-handler marker, for handler subclasses to
 * extend.
 */
package app.crash;

import coroutine.AbstractCoroutineElement;
import coroutine.ExceptionHandlerMarker;

public abstract class BaseExceptionHandler
        extends AbstractCoroutineElement
        implements ExceptionHandlerMarker {
}
