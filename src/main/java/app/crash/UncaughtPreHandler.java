/*
 * Passes each exception it handles to the handler returned by Thread's
 * getUncaughtExceptionPreHandler, which it finds by reflection, and caches the lookup result so
 * later calls reuse it.
 */
package app.crash;

import android.os.Build;

import coroutine.ExceptionHandler;

import java.lang.reflect.Modifier;

import context.ExceptionHandlerBase;
import taskcontext.TaskContext;

// Forwards exceptions to the platform's uncaught exception pre-handler on API 26 and 27.
public final class UncaughtPreHandler extends ExceptionHandlerBase
        implements ExceptionHandler {

    // Holds this until the pre-handler getter has been looked up
    private volatile Object _preHandler = this;

    public UncaughtPreHandler() {
        super(ExceptionHandler.Key.INSTANCE);
    }

    @Override
    public void handleException(TaskContext context, Throwable throwable)
            throws IllegalAccessException,
                   java.lang.reflect.InvocationTargetException {
        if (Build.VERSION.SDK_INT < 26
                || Build.VERSION.SDK_INT >= 28) {
            return;
        }
        Object result = this._preHandler;
        java.lang.reflect.Method method;
        // After the first lookup the field holds either the Method or null. Null means the getter
        // was missing or not public static, and that null is cached too, so a failed lookup is not
        // retried.
        if (result != this) {
            method = (java.lang.reflect.Method) result;
        } else {
            try {
                method = Thread.class.getDeclaredMethod(
                        "getUncaughtExceptionPreHandler");
                java.lang.reflect.Method finalMethod = method;
                boolean isPublicStatic = false;
                if (Modifier.isPublic(finalMethod.getModifiers())
                        && Modifier.isStatic(finalMethod.getModifiers())) {
                    isPublicStatic = true;
                }
                // Only a public static method is kept, because it is invoked with a null receiver.
                method = isPublicStatic ? finalMethod : null;
            } catch (Throwable ignored) {
                method = null;
            }
            this._preHandler = method;
        }
        // A getter result that is null or not an UncaughtExceptionHandler ends the call without
        // forwarding anything.
        Object handler = (method != null)
                ? method.invoke(null) : null;
        Thread.UncaughtExceptionHandler h =
                (handler instanceof Thread.UncaughtExceptionHandler)
                        ? (Thread.UncaughtExceptionHandler) handler
                        : null;
        if (h == null) {
            return;
        }
        // The calling thread is reported as the thread the exception belongs to.
        h.uncaughtException(
                Thread.currentThread(), throwable);
    }
}
