/*
 * Static pass-throughs to PermissionHelper with the same arguments and results, so either class
 * can be called.
 */
package permission;

import android.content.Context;

/**
 * Short names for the checks and requests of {@link PermissionHelper}.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionHelper.hasPermissions(context, permissions);
    }

    public static void request(PermissionRequest request) {
        PermissionHelper.request(request);
    }
}
