/*
 * Stateless int helpers; clamp returns min when min exceeds max.
 */
package numbers;

/** Small number helpers. */
public final class BitUtils {
    private BitUtils() {
    }

    /** The value kept within min and max. */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
