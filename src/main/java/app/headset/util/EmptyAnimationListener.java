/*
 * No-op AnimationListener to extend when only start or end matters; onAnimationRepeat is final and
 * can't be overridden.
 */
package app.headset.util;

import android.view.animation.Animation;

public class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }
}
