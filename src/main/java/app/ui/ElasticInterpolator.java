/*
 * Maps time t to 2^(-10t)·sin((t−0.1)·2π/0.4)+1, rising from 0 through decaying wiggles around 1.
 */
package app.ui;

import android.view.animation.Interpolator;

public final class ElasticInterpolator implements Interpolator {

    @Override
    public final float getInterpolation(float time) {
        float progress = time;

        double power = Math.pow(2.0, -10.0f * progress);
        float offset = progress - 0.1f;

        // At t=0 this gives sin(−π/2)+1 = 0; at t=1 it gives about 1.001.
        return (float) (power * Math.sin((offset * 6.283185307179586) / 0.4f) + 1.0);
    }
}
