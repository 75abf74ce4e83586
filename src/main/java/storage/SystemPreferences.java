/*
 * Returns the named private preferences file of the application, or null when no application is
 * given.
 */
package storage;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferencesProvider;

/**
 * Provides the platform SharedPreferences file of the given name.
 */
public final class SystemPreferences implements PreferencesProvider {
    public final String name;

    public SystemPreferences(String name) {
        this.name = name;
    }

    @Override
    public SharedPreferences getSharedPreferences(Application application) {
        // A null application yields null, so callers must handle a missing preferences object.
        if (application == null) {
            return null;
        }
        return application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
