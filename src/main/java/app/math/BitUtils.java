/*
 * Static helpers with no state; both tolerances are absolute differences, not scaled by the size
 * of the values compared.
 */
package app.math;

/**
 * Float comparisons and the 0..1 to gain mapping used by the BASS effects.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** True when the two values differ by less than one part in a million. */
    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    /** True when the value lies within 0.01 of the target. */
    public static boolean isNear(float value, float target) {
        // isNear(0.995f, 1f) holds, while isNear(0.98f, 1f) does not.
        return Math.abs(value - target) < 0.01f;
    }

    /** Maps a 0..1 value onto min..max; for example mapRange(-12, 0.75f, 12) gives 6. */
    public static float mapRange(float min, float value, float max) {
        // Values outside 0..1 extrapolate: mapRange(-12, 1.5f, 12) gives 24.
        return min + (max - min) * value;
    }
}
