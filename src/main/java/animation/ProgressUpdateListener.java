/*
 * Update listener that uses one float animated value both as the score background's scale and as
 * the progress view's alpha.
 */
package animation;

import android.animation.ValueAnimator;
import android.view.View;

import com.prisario.drumpad.view.GradientProgressView;

/**
 * Pops in the score block of the drum pad score screen: the animated value scales the score
 * background and fades in the progress bar under it.
 */
public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final GradientProgressView progressView;
    public final View scoreBackground;

    public ProgressUpdateListener(GradientProgressView progressView, View scoreBackground) {
        this.progressView = progressView;
        this.scoreBackground = scoreBackground;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        scoreBackground.setScaleX(value);
        scoreBackground.setScaleY(value);
        // Scale takes the value unchanged, but alpha is clamped to 0..1: a value of 1.2 from an
        // overshooting animator scales the background to 1.2 and leaves alpha at 1, and -0.1 gives
        // alpha 0.
        progressView.setAlpha(Math.max(0f, Math.min(1f, value)));
    }
}
