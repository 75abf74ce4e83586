/*
 * Tests that every bit of a mask is set in the flags. With a flag of 0, the result is always true.
 */
package common;

/**
 * Bit flag test.
 */
public final class FlagUtils {

    /**
     * True when every bit of flag is set in flags.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
