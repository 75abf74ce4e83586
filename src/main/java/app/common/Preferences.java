/*
 * Process-wide preference store backed by MmkvPreferences, opened under the same name Android uses
 * for the app's default SharedPreferences; getInstance creates it on first use.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import prefs.MmkvPreferences;
import app.preference.PreferenceStore;
import app.headset.util.ActivityTracker;

public final class Preferences extends PreferenceStore {

    public static Preferences instance;

    /**
     * On API 24 or later with a known application, asks PreferenceManager for the default name.
     * Otherwise it builds packageName_preferences, or uses a fixed name when ActivityTracker has
     * no application yet.
     */
    private static String sharedPreferencesName() {
        String name = null;
        Context application = ActivityTracker.getInstance().application;
        if (application != null && Build.VERSION.SDK_INT >= 24) {
            name = PreferenceManager.getDefaultSharedPreferencesName(application);
        }
        if (name == null) {
            name = application != null ? application.getPackageName() + "_preferences" : "audio.dj.mixer.music.mixer_preferences";
        }
        return name;
    }

    public Preferences() {
        super(new MmkvPreferences(sharedPreferencesName(), true));
    }

    /**
     * The second check inside the lock means concurrent first calls construct only one store.
     */
    public static Preferences getInstance() {
        if (instance == null) {
            synchronized (Preferences.class) {
                if (instance == null) {
                    instance = new Preferences();
                }
            }
        }
        return instance;
    }
}
