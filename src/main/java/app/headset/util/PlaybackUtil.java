/*
 * isAvailable asks the package manager for the store package's info and reads success as
 * installed; a NameNotFoundException or any other failure of the lookup gives false, so true only
 * follows a successful lookup.
 */
package app.headset.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the Play Store app is on the device; gifts open their store pages there, so they are
 * only offered when it is.
 */
public final class PlaybackUtil {
    public static final String STORE_PACKAGE = "com.android.vending";

    private PlaybackUtil() {
    }

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(STORE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
