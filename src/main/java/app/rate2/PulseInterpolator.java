/*
 * Worked values: input 0.25 gives about 0.707, 0.5 gives 1, and 1 returns to about 0.
 */
package app.rate2;

import android.view.animation.Interpolator;

/** Goes out and back once: 0 at the start and end, 1 half way (a half sine). */
public final class PulseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        return (float) Math.sin(Math.PI * input);
    }
}
