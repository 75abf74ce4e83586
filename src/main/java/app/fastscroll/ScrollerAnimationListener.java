/*
 * Animator listener bound to one FastScroller that sets the scroller's r field to false when the
 * watched animation ends or is cancelled.
 */
package app.fastscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.simplecityapps.recyclerview_fastscroll.views.FastScroller;

public final class ScrollerAnimationListener extends AnimatorListenerAdapter {
    public final FastScroller scroller;

    public ScrollerAnimationListener(FastScroller scroller) {
        this.scroller = scroller;
    }

    /**
     * Cancel is handled as well as end, so r is reset even when the animation is interrupted.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        scroller.r = false;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        scroller.r = false;
    }
}
