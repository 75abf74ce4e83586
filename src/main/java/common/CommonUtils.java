/*
 * Matches a requested vendor-system name against the device's build fields, and finds a float in
 * an array. isRom lowercases everything with a fixed locale, so matching does not depend on the
 * user's language. A few names have special rules covering sub-brands or display strings; any
 * other name falls back to a substring test on the manufacturer and brand.
 */
package common;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

/** Helpers of the settings screen: which vendor system the device runs, and array lookups. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /**
     * Whether the device runs the named vendor system ("xiaomi", "huawei", "oppo", "qiku", "flyme",
     * "vivo", "samsung"), judged by manufacturer, brand and build display.
     */
    public static boolean isRom(String rom) {
        // Empty or null names never match.
        if (TextUtils.isEmpty(rom)) {
            return false;
        }
        // Locale.US avoids locale-specific case rules, such as the dotless i in Turkish.
        String name = rom.toLowerCase(Locale.US);
        String manufacturer = lower(Build.MANUFACTURER);
        String brand = lower(Build.BRAND);
        if ("flyme".equals(name)) {
            return lower(Build.DISPLAY).contains("flyme") || manufacturer.contains("meizu");
        }
        if ("qiku".equals(name)) {
            return manufacturer.contains("qiku") || manufacturer.contains("360") || brand.contains("360");
        }
        if ("xiaomi".equals(name)) {
            return manufacturer.contains("xiaomi") || brand.contains("redmi");
        }
        if ("huawei".equals(name)) {
            return manufacturer.contains("huawei") || brand.contains("honor");
        }
        return manufacturer.contains(name) || brand.contains(name);
    }

    private static String lower(String value) {
        // Null build fields become empty strings, so the contains calls below never see null.
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    /** The index of value in values, or -1. */
    public static int indexOf(float[] values, float value) {
        for (int i = 0; i < values.length; i++) {
            // Unlike ==, Float.compare treats NaN as equal to itself and tells 0.0 apart from
            // -0.0.
            if (Float.compare(values[i], value) == 0) {
                return i;
            }
        }
        return -1;
    }
}
