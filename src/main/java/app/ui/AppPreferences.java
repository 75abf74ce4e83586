/*
 * Provides one shared PreferenceStore backed by MmkvPreferences under the name "local_preference",
 * created lazily under a class lock. On creation it writes "install_version" once. It also offers
 * a rotate-period reader and an in-memory map of shine flags.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.preference.PreferenceStore;
import prefs.MmkvPreferences;

import java.util.HashMap;

public final class AppPreferences extends PreferenceStore {
    public static AppPreferences instance;
    public final HashMap<String, Boolean> shineFlags = new HashMap<>();

    public AppPreferences() {
        super(new MmkvPreferences("local_preference", true));
    }

    public static AppPreferences getInstance() {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    AppPreferences prefs = new AppPreferences();
                    instance = prefs;

                    // Record install version on first launch
                    SharedPreferences sp = prefs.getSharedPreferences();
                    // install_version is written only when it is absent or when no
                    // SharedPreferences is available, so an existing stored value is kept.
                    boolean shouldSaveVersion = false;
                    if (sp == null) {
                        shouldSaveVersion = true;
                    } else if (!sp.contains("install_version")) {
                        shouldSaveVersion = true;
                    }

                    if (shouldSaveVersion) {
                        int version = 100;
                        try {
                            Context ctx = ActivityTracker.getInstance().application;
                            PackageInfo pkgInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
                            // Equal install and update times mean the app has not been updated
                            // since install, so versionCode is stored. Otherwise, or if the lookup
                            // throws, 100 is stored.
                            if (pkgInfo.firstInstallTime == pkgInfo.lastUpdateTime) {
                                version = pkgInfo.versionCode;
                            }
                        } catch (Exception e) {
                            // Logger statement - ignore if not enabled
                        }
                        prefs.putInt(version, "install_version");
                    }
                }
            }
        }
        return instance;
    }

    public final float getRotatePeriod(boolean mediumSize) {
        // mediumSize true reads "rotate_period_0" and false reads "rotate_period_1". A missing key
        // or missing SharedPreferences gives 2.5.
        String sizeKey = "rotate_period_" + (mediumSize ? 0 : 1);
        SharedPreferences sp = getSharedPreferences();
        return sp != null ? sp.getFloat(sizeKey, 2.5F) : 2.5F;
    }

    public final void setPlayPauseShine(boolean favoriteSelected, boolean shown) {
        String key = "key_play_pause_shine_" + (favoriteSelected ? 0 : 1);
        // Shine flags live only in this map and are never written to the store; for example,
        // favoriteSelected true stores under "key_play_pause_shine_0".
        shineFlags.put(key, shown);
    }

    public final void setAddMusicShine(boolean isLibrary, boolean shown) {
        String key = "key_show_add_music_shine_" + (isLibrary ? 0 : 1);
        shineFlags.put(key, shown);
    }
}
