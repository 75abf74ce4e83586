/*
 * Edits packed ARGB colours; withAlpha keeps the low 24 RGB bits and masks alpha to 0-255.
 */
package color;

/**
 * Colour arithmetic on packed ARGB ints.
 */
public final class ColorMath {

    private ColorMath() {
    }

    /** The colour with its alpha replaced, for example withAlpha(0xFFFFFFFF, 128) = 0x80FFFFFF. */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }
}
