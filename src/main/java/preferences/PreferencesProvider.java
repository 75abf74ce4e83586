/*
 * One-method interface: an implementation maps the Application to the SharedPreferences a store
 * should use.
 */
package preferences;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Supplies the SharedPreferences that a preference store reads and writes.
 */
public interface PreferencesProvider {
    SharedPreferences getSharedPreferences(Application application);
}
