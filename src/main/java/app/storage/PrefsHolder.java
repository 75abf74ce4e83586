/*
 * A lazily created, synchronized singleton holding a SharedPreferences and its editor; both start
 * out null, so a caller must set them before they are read.
 */
package app.storage;

import android.content.SharedPreferences;

public final class PrefsHolder {
    public static PrefsHolder instance;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public static synchronized PrefsHolder getInstance() {
        if (instance == null) {
            instance = new PrefsHolder();
        }
        return instance;
    }
}
