/*
 * addSuppressed looks the method up by reflection on each call, so this class runs on runtimes
 * whose Throwable lacks it.
 */
package app.platform;

import java.lang.reflect.Method;

/**
 * Platform-dependent helpers: adding a suppressed exception through Throwable.addSuppressed when
 * the runtime has it, and doing nothing where it does not.
 */
public class PlatformSupport {

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Method method = Throwable.class.getMethod("addSuppressed", Throwable.class);
            // Failures of the call itself, such as a null cause, are swallowed by the same catch.
            method.invoke(cause, exception);
        } catch (Exception ignored) {
            // No addSuppressed on this runtime: the exception is not recorded.
        }
    }
}
