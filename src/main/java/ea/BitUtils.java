/*
 * Compares two floats with a fixed absolute tolerance, so 0.5 and 0.50005 count as equal while 0.5
 * and 0.5002 do not.
 */
package ea;

/**
 * Float comparison used by the BASS player when it decides whether a volume needs applying.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** True when the two values differ by less than 0.0001. */
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) < 1e-4f;
    }
}
