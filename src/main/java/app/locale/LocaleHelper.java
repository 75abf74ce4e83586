/*
 * Switches the app between English and the system locale according to the key_use_english
 * preference, which only counts once settings is non-null. wrapContext builds a new context with
 * the chosen locale. applyContext rewrites a context's Resources in place and records the choice
 * it got, keyed by the context's hash code. recreateIfNeeded compares the live configuration and
 * that record with the preference to decide whether to recreate an activity. Once the system
 * locale is right-to-left, applyToActivity also sets the window's layout direction.
 */
package app.locale;

import app.gift2.GiftFilter;
import app.headset.util.Logger;
import app.ui.AppPreferences;
import app.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.Locale;

public final class LocaleHelper {
    public interface LocaleSettings {
    }

    public static final GiftFilter activityState = new GiftFilter();
    public static final Locale englishLocale = Locale.ENGLISH;
    public static LocaleHelper.LocaleSettings settings;
    /**
     * Captured when the class loads, so a later change of the device default is not picked up
     * here.
     */
    public static Locale systemLocale = Locale.getDefault();
    public static boolean enabled = true;
    /** When set, the next onResume skips the recreate check once. */
    public static boolean skipRecreateCheck;

    public static Context wrapContext(Context context) {
        Configuration config = context.getResources().getConfiguration();
        if (needsLocaleUpdate(config)) {
            Locale target = isEnglishEnabled() ? englishLocale : systemLocale;
            Configuration newConfig = config == null ? new Configuration() : new Configuration(config);
            newConfig.setLocale(target);
            newConfig.setLayoutDirection(target);
            return context.createConfigurationContext(newConfig);
        } else {
            return context;
        }
    }

    public static boolean needsLocaleUpdate(Configuration config) {
        boolean wantEnglish = isEnglishEnabled();
        if (config == null) {
            return false;
        } else {
            Locale configLocale = config.locale;
            if (configLocale == null) {
                // A configuration without a locale needs updating only when English is wanted.
                return wantEnglish;
            } else {
                Locale target = wantEnglish ? englishLocale : systemLocale;
                // Only languages are compared, so an en_GB configuration gives no update while
                // English is wanted, whereas a zh system locale against an en configuration does.
                return !AppUtils.equalsNullable(target.getLanguage(), configLocale.getLanguage());
            }
        }
    }

    public static boolean isEnglishEnabled() {
        return settings != null && AppPreferences.getInstance().getBoolean("key_use_english", false);
    }

    public static void applyToActivity(Activity activity) {
        if (Logger.debugEnabled) {
        }

        applyContext(activity);
        if (activityState.inclusive) {
            int direction = TextUtils.getLayoutDirectionFromLocale(isEnglishEnabled() ? englishLocale : systemLocale);
            View root = activity.getWindow().getDecorView();
            root.setLayoutDirection(direction);
        }

        applyContext(activity.getApplication());
    }

    public static void forgetActivity(Activity activity) {
        if (Logger.debugEnabled) {
        }

        // Removes the record so another object that later reports the same hash code does not
        // inherit a stale flag.
        if (activity != null) {
            ((SparseBooleanArray) activityState.anchor).delete(activity.hashCode());
        }
    }

    public static boolean recreateIfNeeded(Activity activity) {
        if (Logger.debugEnabled) {
        }

        Configuration config = activity.getResources().getConfiguration();
        boolean localeChanged = needsLocaleUpdate(config);
        // Flags are keyed by the activity's hash code and hold the "use English" state it was created with
        if (localeChanged || ((SparseBooleanArray) activityState.anchor).get(activity.hashCode(), false) != isEnglishEnabled()) {
            if (!activityState.inclusive) {
                // Only ever set to true here, once the system locale lays out right to left.
                activityState.inclusive = TextUtils.getLayoutDirectionFromLocale(systemLocale) == View.LAYOUT_DIRECTION_RTL;
            }

            activity.recreate();
            return true;
        } else {
            return false;
        }
    }

    public static void updateResources(Resources res, Configuration overrides) {
        Locale target = isEnglishEnabled() ? englishLocale : systemLocale;
        // Overrides, when given, are changed in place; otherwise the live configuration of res is.
        Configuration config = overrides == null ? res.getConfiguration() : overrides;
        config.setLocale(target);
        config.setLayoutDirection(target);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static void applyContext(Context context) {
        Resources res = context.getResources();
        if (needsLocaleUpdate(res.getConfiguration())) {
            if (Logger.debugEnabled) {
            }

            updateResources(res, null);
        }

        ((SparseBooleanArray) activityState.anchor).put(context.hashCode(), isEnglishEnabled());
    }
}
