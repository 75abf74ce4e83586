/*
 * Replays a Lottie animation until startOnceReady is called, then runs the end action exactly
 * once. While not ready, each end, cancel or repeat reposts playback after 2 s. Once ready, the
 * action runs when the current play finishes, after at most 5 s, or at once if nothing is playing.
 */
package app.ui;

import android.animation.Animator;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import com.airbnb.lottie.LottieAnimationView;

public final class WelcomeAnimationListener implements Animator.AnimatorListener {
    public final LottieAnimationView animationView;
    public final Runnable endAction;

    public boolean started;
    public boolean scheduled;

    private boolean ended;

    /**
     * The ended guard limits endAction to a single run, since both the 5 s timer and scheduleEnd
     * can reach this runnable.
     */
    private final Runnable endOnce = new Runnable() {
        @Override
        public final void run() {
            if (ended) return;
            ended = true;
            endAction.run();
        }
    };

    public final Runnable playRunnable = new Runnable() {
        @Override
        public final void run() {
            animationView.playAnimation();
        }
    };

    public WelcomeAnimationListener(LottieAnimationView view, Runnable action) {
        animationView = view;
        endAction = action;
        view.setRepeatCount(0);
    }

    public final void scheduleEnd() {
        started = false;
        boolean isScheduled = scheduled;
        LottieAnimationView view = animationView;
        Runnable play = playRunnable;
        // Removing the pending play first stops a queued replay from restarting the view after the
        // end action.
        view.removeCallbacks(play);
        if (isScheduled) {
            Runnable end = endOnce;
            view.removeCallbacks(end);
            view.pauseAnimation();
            // Cancelling the 5 s timer and calling end directly runs the action now instead of
            // waiting.
            end.run();
        } else {
            view.postDelayed(play, 2000L);
        }
    }

    /**
     * Marks the listener ready on the main thread; the end action runs
     * after a delay if the animation is playing, otherwise right away.
     */
    public final void startOnceReady() {
        if (!ExecutorPools.isMainThread()) {
            // Off the main thread, the call is reposted to the main thread and returns, so the
            // checks below run on the main thread.
            MainThread.getInstance().post(new androidx.activity.b_2(this, 20));
            return;
        }

        if (scheduled) return;
        scheduled = true;

        if (started) {
            animationView.postDelayed(endOnce, 5000L);
        } else {
            scheduleEnd();
        }
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
        scheduleEnd();
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        scheduleEnd();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
        scheduleEnd();
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        started = true;
    }
}
