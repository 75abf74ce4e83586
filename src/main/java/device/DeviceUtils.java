/*
 * Matches the running device's brand or manufacturer name, ignoring case; a null name never
 * matches.
 */
package device;

import android.os.Build;

/**
 * Device identification helpers.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** True when the device's brand or manufacturer is the given name, ignoring case. */
    public static boolean isBrand(String brand) {
        return brand != null && (brand.equalsIgnoreCase(Build.BRAND) || brand.equalsIgnoreCase(Build.MANUFACTURER));
    }
}
