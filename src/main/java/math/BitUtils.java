/*
 * Stateless float helpers. lerp takes its fraction between start and end: lerp(10, 0.25, 30) gives
 * 10 + 20 * 0.25 = 15. clamp with min above max returns min.
 */
package math;

/**
 * Float helpers for views and players: comparison, bounding and linear interpolation.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** True when the two values differ by less than one part in a million. */
    public static boolean floatEquals(float a, float b) {
        // The threshold is a fixed 1e-6, so values near 1000, whose float spacing is larger than
        // that, match only when exactly equal.
        return Math.abs(a - b) < 1e-6f;
    }

    /** Bounds value to min..max. */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The point at fraction of the way from start to end; 0 gives start and 1 gives end. */
    public static float lerp(float start, float fraction, float end) {
        return start + (end - start) * fraction;
    }
}
