package app.math;

/**
 * Float comparisons and bounding used by the BASS effects.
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
        return Math.abs(value - target) < 0.01f;
    }

    /** Bounds value to min..max; for example clamp(-12, 20, 12) gives 12. */
    public static float clamp(float min, float value, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
