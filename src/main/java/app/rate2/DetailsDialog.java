/*
 * Overshooting easing with tension 2: input 0 gives 0, 0.5 gives 1.125, and 1 gives exactly 1.
 */
package app.rate2;

import android.view.animation.Interpolator;

/** Pops past the end value and settles back on it, for the emoji that appears after a rating. */
public final class DetailsDialog implements Interpolator {
    private static final float TENSION = 2.0f;

    @Override
    public float getInterpolation(float input) {
        float t = input - 1.0f;
        return t * t * ((TENSION + 1) * t + TENSION) + 1.0f;
    }
}
