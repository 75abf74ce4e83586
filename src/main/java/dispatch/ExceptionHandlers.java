/*
 * Keeps the process-wide handler list. A copy-on-write list lets handlers be added while another
 * thread iterates it, and register skips a handler already present by equals.
 */
package dispatch;

import java.util.concurrent.CopyOnWriteArrayList;

import taskcontext.TaskContext;

/**
 * Process-wide handlers that see every exception a task failed with and nobody caught.
 */
public final class ExceptionHandlers {

    public static final CopyOnWriteArrayList<Handler> HANDLERS = new CopyOnWriteArrayList<>();

    static {
        // The platform's pre-handler sees task exceptions too (API 26 and 27).
        HANDLERS.add(new app.crash.UncaughtPreHandler());
    }

    private ExceptionHandlers() {
    }

    public interface Handler {
        /**
         * A handler may throw checked exceptions.
         */
        void handleException(TaskContext context, Throwable exception) throws Exception;
    }

    public static void register(Handler handler) {
        if (!HANDLERS.contains(handler)) {
            HANDLERS.add(handler);
        }
    }
}
