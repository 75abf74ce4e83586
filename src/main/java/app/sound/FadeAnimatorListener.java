/*
 * Owns a linear ValueAnimator and turns each animated value into the crossfader balance, updating
 * the seek bar too. Callers set its values and duration and start it, and AutoFadeController
 * cancels it before starting its own fade.
 */
package app.sound;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public final class FadeAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ValueAnimator animator = new ValueAnimator();
    public boolean fadeActive;

    public FadeAnimatorListener() {
        this.animator.setInterpolator(new LinearInterpolator());
        this.animator.addUpdateListener(this);
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        RecordManager.getInstance().setBalance(((Float) valueAnimator.getAnimatedValue()).floatValue(), true);
    }
}
