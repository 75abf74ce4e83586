/*
 * Provides one lazily created helper that gives a short vibration. The "key_vibrate_enabled"
 * preference is read once at construction and must be true for vibration to happen.
 */
package app.ui;

import android.content.Context;
import android.os.Vibrator;

import app.headset.util.ActivityTracker;

public final class VibrationHelper {
    public static VibrationHelper instance;

    public Vibrator vibrator;
    public boolean vibrateEnabled;

    /**
     * The pattern {0, 50} means no delay, then 50 ms of vibration, and the repeat index -1 passed
     * to vibrate plays it once.
     */
    public static final long[] vibratePattern = new long[]{0L, 50L};

    public static VibrationHelper getInstance() {
        if (instance == null) {
            instance = new VibrationHelper();
        }
        return instance;
    }

    public VibrationHelper() {
        AppPreferences prefs = AppPreferences.getInstance();
        vibrateEnabled = prefs.getBoolean("key_vibrate_enabled", false);
    }

    public final void vibrate() {
        if (!vibrateEnabled) return;

        if (vibrator == null) {
            Context ctx = ActivityTracker.getInstance().application;
            // The Vibrator is looked up once from the application context and cached, and a null
            // result skips vibration.
            vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        }
        Vibrator v = vibrator;
        if (v == null) return;

        if (v.hasVibrator()) {
            v.vibrate(vibratePattern, -1);
        }
    }
}
