/*
 * A marker exception whose message is the text of a task context. It records no stack trace, which
 * keeps building one cheap.
 */
package dispatch;

import taskcontext.TaskContext;

/**
 * Attached as suppressed to an uncaught task exception to show the context it ran in.
 */
public final class ContextDiagnosticException extends RuntimeException {

    /**
     * Being transient, the context is left out if the exception is serialized.
     */
    public final transient TaskContext context;

    public ContextDiagnosticException(TaskContext context) {
        super(String.valueOf(context));
        this.context = context;
    }

    /**
     * The stack of this marker says nothing, so none is recorded.
     */
    @Override
    public synchronized Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
