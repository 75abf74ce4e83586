/*
 * Runs one action after the next global layout of a view and unregisters itself, so the action
 * runs once.
 */
package app.headset.util;

import android.view.View;
import android.view.ViewTreeObserver;

public final class RunOnGlobalLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public final Runnable action;
    public final View view;

    public RunOnGlobalLayout(final View view, final androidx.appcompat.app.a0_2 runnable) {
        this.view = view;
        this.action = runnable;
    }

    @Override
    public void onGlobalLayout() {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Removing a listener from a dead observer throws, so removal happens only while it is
        // alive; the action still runs either way.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnGlobalLayoutListener(this);
        }
        action.run();
    }

}
