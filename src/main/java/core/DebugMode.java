/*
 * Decides once, in the static initialiser, whether the diagnostic mode is on by checking for a
 * marker file on external storage. Any exception while checking leaves the mode off.
 */
package core;

import android.os.Environment;

import java.io.File;

/**
 * Whether the diagnostic mode is on: it is on only where the company's marker file exists on
 * external storage. Read once when the class loads.
 */
public final class DebugMode {
    public static final boolean enabled;

    static {
        boolean on = false;
        try {
            File marker = new File(Environment.getExternalStorageDirectory(), ".exampleco/.isInCompany");
            on = marker.exists();
        } catch (Exception ignored) {
        }
        enabled = on;
    }

    private DebugMode() {
    }
}
