/*
 * Static helpers for the mixer's cue and equaliser panels: a placeholder cue and conversions of
 * 0..1 values into integer ranges and percentages.
 */
package tools;

import app.playback.CuePoint;

import java.util.Locale;

/**
 * Helpers for the mixer's cue and equaliser panels.
 */
public final class BitUtils {

    /** Shown in a cue slot that has no cue behind it: unnamed and unset. */
    public static final CuePoint emptyCue = new CuePoint("", -1, 0);

    private BitUtils() {
    }

    /**
     * Maps a 0..1 value onto min..max and rounds it; for example mapToRange(-12, 0.75f, 12) gives
     * 6.
     */
    public static int mapToRange(int min, float value, int max) {
        // The input is not clamped: 1.5 on -12..12 gives 24.
        return Math.round(min + (max - min) * value);
    }

    /** A 0..1 value as a whole percentage, for example 0.25 as "25%". */
    public static String formatValue(float value) {
        // Rounds before formatting, so 0.125 shows as 13%.
        return String.format(Locale.US, "%d%%", Math.round(value * 100f));
    }
}
