/*
 * Animator listener that resets a pad title's alpha to full when its animation stops.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prisario.beatmaker.view.LessonBeatPadItem;

/**
 * Ends a pad's title pulse cleanly: when the shine animation is cancelled or ends, the title is
 * shown fully opaque again instead of staying at the alpha of the last frame.
 */
public final class ShineAnimatorListener extends AnimatorListenerAdapter {

    public final LessonBeatPadItem item;

    public ShineAnimatorListener(LessonBeatPadItem item) {
        this.item = item;
    }

    /**
     * Cancelling an Android animator also calls onAnimationEnd afterwards, so a cancelled pulse
     * sets the alpha twice, to the same value.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        item.setTitleAlpha(1f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        item.setTitleAlpha(1f);
    }
}
