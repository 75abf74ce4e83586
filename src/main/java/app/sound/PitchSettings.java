/*
 * Process-wide singleton holding the pitch slider range. The constructor reads pitch_slider_range
 * from the app preferences once and falls back to 1.0 when the preferences object is null or the
 * key is absent.
 */
package app.sound;

import android.content.SharedPreferences;

import app.ui.AppPreferences;

public final class PitchSettings {
    public static volatile PitchSettings instance;
    public float pitchRange;

    public PitchSettings() {
        this.pitchRange = 1.0F;
        SharedPreferences prefs = AppPreferences.getInstance().getPreferences();
        this.pitchRange = prefs != null ? prefs.getFloat("pitch_slider_range", 1.0F) : 1.0F;
    }

    public static PitchSettings getInstance() {
        // Double-checked locking on the volatile field builds the instance at most once. Later
        // preference changes reach it only by writing pitchRange directly.
        if (instance == null) {
            synchronized (PitchSettings.class) {
                if (instance == null) {
                    instance = new PitchSettings();
                }
            }
        }
        return instance;
    }
}
