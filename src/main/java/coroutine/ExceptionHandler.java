/*
 * Joins two roles in one type, so one object can sit in a task context under Key.INSTANCE and also
 * in the ExceptionHandlers list.
 */
package coroutine;

import dispatch.ExceptionHandlers;
import taskcontext.TaskContext;

/**
 * A task-context element that handles exceptions nobody caught; it is also a process-wide handler
 * of ExceptionHandlers. Its key is {@link Key#INSTANCE}.
 */
public interface ExceptionHandler extends TaskContext.Element, ExceptionHandlers.Handler {

    /** The context key of exception handlers. */
    final class Key implements TaskContext.Key<ExceptionHandler> {
        public static final Key INSTANCE = new Key();

        private Key() {
        }
    }
}
