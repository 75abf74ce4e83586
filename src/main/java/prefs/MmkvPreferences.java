/*
 * Supplies SharedPreferences backed by an MMKV store named by name, opened on the first
 * getSharedPreferences call and reused after that. MMKV is initialized once per process through
 * the static flag. When migrateFromSp is set, the same-named system preferences are copied in
 * once, and an import_sp key inside the store records it.
 */
package prefs;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import preferences.PreferencesProvider;
import storage.SystemPreferences;
import app.headset.util.ActivityTracker;

public final class MmkvPreferences implements PreferencesProvider {
    public final String name;
    public final boolean migrateFromSp;
    public volatile MMKV mmkv;
    public static volatile boolean initialized;

    public MmkvPreferences() {
        // Always throws NullPointerException, so instances come only from the two-argument
        // constructor.
        throw null;
    }

    public MmkvPreferences(String str, boolean migrateFromSp) {
        this.name = str;
        this.migrateFromSp = migrateFromSp;
    }

    @Override
    public SharedPreferences getSharedPreferences(Application application) {
        if (this.mmkv == null) {
            // The lock is the class, shared by every instance, so it also guards the static
            // initialized flag.
            synchronized (MmkvPreferences.class) {
                if (this.mmkv == null) {
                    if (!initialized) {
                        MMKV.initialize(application);
                        initialized = true;
                    }
                    this.mmkv = MMKV.mmkvWithID(this.name);
                    // one-time copy of the old SharedPreferences file into MMKV
                    if (this.migrateFromSp && !this.mmkv.getBoolean("import_sp", false)) {
                        PreferencesProvider source = new SystemPreferences(this.name);
                        MMKV mmkv = this.mmkv;
                        Application application2 = ActivityTracker.getInstance().application;
                        mmkv.importFromSharedPreferences(application2 != null ? source.getSharedPreferences(application2) : null);
                        // Because the marker lives in the store itself, later processes skip the
                        // import.
                        this.mmkv.putBoolean("import_sp", true);
                    }
                }
            }
        }
        return this.mmkv;
    }
}
