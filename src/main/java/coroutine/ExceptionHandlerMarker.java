package coroutine;

/**
 * Marks a context element as an exception handler.
 */
public interface ExceptionHandlerMarker extends ExceptionHandler {
}
