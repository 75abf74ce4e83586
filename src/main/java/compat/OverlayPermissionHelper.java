/*
 * Answers whether the app may draw over other apps, using the context given at construction.
 */
package compat;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks the "display over other apps" permission (always granted below Android 6).
 */
public final class OverlayPermissionHelper {
    public final Context context;

    public OverlayPermissionHelper(Context context) {
        this.context = context;
    }

    public boolean isGranted() {
        // Below API 23 this permission is granted at install time, so there is nothing to query.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }
}
