/*
 * Holds two locale constants and a Chinese-locale check; DEFAULT is read once at class load, so
 * later system locale changes are not seen.
 */
package q7;

import java.util.Locale;

import app.headset.util.ActivityTracker;
import app.headset.util.CompatUtils;

/**
 * Locales used to format numbers shown to the user.
 */
public final class LocaleUtils {

    public static final Locale CHINESE = Locale.CHINESE;
    public static final Locale DEFAULT = Locale.getDefault();

    private LocaleUtils() {
    }

    /**
     * True when the app runs with a Chinese (any zh variant) locale.
     */
    public static boolean isChinese() {
        // False while no Application is tracked yet.
        return ActivityTracker.getInstance().application != null
                && CompatUtils.isChineseLocale(ActivityTracker.getInstance().application);
    }
}
