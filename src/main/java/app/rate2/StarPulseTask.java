/*
 * Plays a one-off grow animation on a single view; the rating controller schedules one per star so
 * the stars pulse in turn. The view is marked selected while it grows and unselected at the end,
 * and when the animated view has id 4 the controller's dot then starts an endless shrink-and-back
 * pulse.
 */
package app.rate2;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.headset.util.EmptyAnimationListener;

public final class StarPulseTask implements Runnable {

     public final StarRatingController owner;
     public final int duration;
     public final View target;

     public StarPulseTask(StarRatingController owner, View target) {
        this.owner = owner;
        this.duration = 500;
        this.target = target;
    }

    @Override public final void run() {
        // Scales from 1 to 1.5 about the view's center (type 1 is RELATIVE_TO_SELF) over the fixed
        // 500 ms.
        ScaleAnimation grow = new ScaleAnimation(1.0F, 1.5F, 1.0F, 1.5F, 1, 0.5F, 1, 0.5F);
        grow.setInterpolator(new PulseInterpolator());
        grow.setDuration((long)this.duration);
        grow.setAnimationListener(new EmptyAnimationListener() {
           @Override public final void onAnimationEnd(Animation anim) {
              target.setSelected(false);
              if (target.getId() == 4) {
               View dot = owner.dotView;
                  ScaleAnimation pulse = new ScaleAnimation(1.0F, 0.8F, 1.0F, 0.8F, 1, 0.5F, 1, 0.5F);
                  // Repeat count -1 is INFINITE, so the dot swings between full and 0.8 size every
                  // 300 ms until its animation is cleared.
                  pulse.setRepeatCount(-1);
                  pulse.setRepeatMode(Animation.REVERSE);
                  pulse.setDuration(300L);
                  pulse.setInterpolator(new AccelerateInterpolator());
                  dot.startAnimation(pulse);
               }

           }

           @Override public final void onAnimationStart(Animation anim) {
              target.setSelected(true);
           }
        });
        this.target.startAnimation(grow);
    }
}
