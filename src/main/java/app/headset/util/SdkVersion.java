/*
 * Compares the running API level against a given one.
 */
package app.headset.util;

import android.os.Build;

public final class SdkVersion {

    public static boolean isAtLeast(final int sdkVersion) {
        return Build.VERSION.SDK_INT >= sdkVersion;
    }

    public static boolean isNougatOrLater() {
        // API 24 is Android 7.0 (Nougat).
        return isAtLeast(24);
    }
}
