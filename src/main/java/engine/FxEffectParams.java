/*
 * Holds the selected FX pad effect's index and turns a pad touch into effect values.
 */
package engine;

/**
 * Which FX pad effect is selected (currentIndex) and how a touch on the pad becomes its setting.
 */
public final class FxEffectParams {

    /**
     * Reverb, sweep and gate, in this order.
     */
    public static final int FX_COUNT = 3;

    public int currentIndex;

    /**
     * Turns the touch fractions in position (x from the left, y from the top) into the effect's
     * values in place: up raises the value, so y is flipped; values are rounded to 1/100 so tiny
     * moves do not count as changes.
     */
    public void mapPosition(int fxIndex, float[] position) {
        // Clamping before rounding keeps values in 0..1; a touch at x 0.456, y 0.2 becomes 0.46
        // and 0.8.
        position[0] = Math.round(Math.max(0f, Math.min(1f, position[0])) * 100f) / 100f;
        position[1] = Math.round((1f - Math.max(0f, Math.min(1f, position[1]))) * 100f) / 100f;
    }
}
