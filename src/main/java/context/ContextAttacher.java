/*
 * Keeps one process-wide reference to the application. getContext returns null until attach has
 * run, and a later attach replaces the earlier value.
 */
package context;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application once its base context is attached, for code that runs before
 * onCreate binds the activity tracker.
 */
public final class ContextAttacher {
    public static Application application;

    private ContextAttacher() {
    }

    public static void attach(Application app) {
        application = app;
    }

    /** The attached application's context, or null before attach. */
    public static Context getContext() {
        return application;
    }
}
