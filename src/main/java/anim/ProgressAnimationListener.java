/*
 * Update listener that feeds each value of a float animator into the stars view's scale.
 */
package anim;

import android.animation.ValueAnimator;

import com.prisario.drumpad.view.StarsView;

/**
 * Drives a score screen's star pop-in: each animated value becomes the stars' size factor.
 * code tells the animations of one screen apart (0: the stars).
 */
public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final StarsView starsView;
    public final int code;

    public ProgressAnimationListener(StarsView starsView, int code) {
        this.starsView = starsView;
        this.code = code;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs a Float value, so the listener only suits float animators; an int
        // animator would throw ClassCastException here.
        starsView.setScale((Float) animation.getAnimatedValue());
    }
}
