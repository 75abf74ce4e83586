/*
 * Stateless float helpers. unlerp undoes lerp for the same bounds, and nothing is clamped, so
 * values outside start..end give fractions outside 0..1.
 */
package mathutil;

/**
 * Linear interpolation between two bounds and its inverse.
 */
public final class MathUtils {

    /**
     * The value at fraction t between start and end: lerp(0.4, 1, 0.5) is 0.7.
     */
    public static float lerp(float start, float end, float t) {
        return start + (end - start) * t;
    }

    /**
     * The fraction at which value lies between start and end: unlerp(0.4, 1, 0.7) is 0.5.
     */
    public static float unlerp(float start, float end, float value) {
        // Equal bounds would divide by zero, so 0 is returned for any value instead.
        if (end == start) {
            return 0f;
        }
        return (value - start) / (end - start);
    }
}
