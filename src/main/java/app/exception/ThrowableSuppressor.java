/*
 * Adds a suppressed exception to a Throwable, choosing the native call or the superclass path
 * according to the Android SDK level. SdkVersion reads Build.VERSION.SDK_INT through reflection
 * once, when the class is initialised. The value is null outside Android, or when the field is
 * unreadable or not positive.
 */
package app.exception;

import app.check.NullChecks;
import app.platform.PlatformSupport;

public class ThrowableSuppressor extends PlatformSupport {
    @Override
    public final void addSuppressed(Throwable cause, Throwable exception) {
        // Both arguments are checked for null before any delegation happens.
        NullChecks.checkParameter(cause, "cause");
        NullChecks.checkParameter(exception, "exception");
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown SDK level (non-Android runtime) or API 19+ supports addSuppressed natively.
        if (sdkInt == null || sdkInt >= 19) {
            cause.addSuppressed(exception);
        } else {
            super.addSuppressed(cause, exception);
        }
    }

    public static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            Integer version;
            try {
                Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (obj instanceof Integer) {
                    version = (Integer) obj;
                } else version = null;
            } catch (Throwable th) {
                version = null;
            }
            if (version != null && version > 0) {
                sdkInt = version;
            } else sdkInt = null;
        }
    }
}
