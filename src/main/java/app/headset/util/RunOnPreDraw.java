/*
 * Used as a ViewTreeObserver pre-draw listener that removes itself on the first call and then runs
 * its action.
 */
package app.headset.util;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.u0_2;

/**
 * 在下一次绘制之前执行一次回调，随后移除监听
 */
public final class RunOnPreDraw implements ViewTreeObserver.OnPreDrawListener {

    public final Runnable action;
    public final View view;

    public RunOnPreDraw(final ViewFlipper view, final u0_2 runnable) {
        this.view = view;
        this.action = runnable;
    }

    @Override
    public boolean onPreDraw() {
        final ViewTreeObserver viewTreeObserver;
        viewTreeObserver = view.getViewTreeObserver();
        // Removing from a dead observer throws, so it is checked first; the action runs either
        // way.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnPreDrawListener(this);
        }
        action.run();
        // Returning false cancels the current draw pass, so the view draws on the next pass after
        // the action has run.
        return false;
    }

}
