/*
 * Keeps the application and key from initInternal in static fields; start falls back to that
 * application when given no context. Both start and end ignore null input instead of throwing.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * Small activity helpers: start an activity by class, finish one, and keep the application that
 * the library was initialised with.
 */
public final class AndroidUtil {

    /**
     * Null until initInternal runs; until then, start does nothing when also given no context.
     */
    public static Application application;
    public static int appKey;

    private AndroidUtil() {
    }

    /** Records the application and its key; later helpers use the application as context. */
    public static void initInternal(Application app, int key) {
        application = app;
        appKey = key;
    }

    /** Starts the activity class from the given context; a non-activity context gets a new task. */
    public static void start(Context context, Class<?> activityClass) {
        if (context == null) {
            context = application;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, activityClass);
        // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the application
        // fallback always takes this branch.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Finishes the activity if it is not already finishing. */
    public static void end(Activity activity) {
        // An activity already finishing is skipped, so calling this twice is harmless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
