/*
 * Runnable that clears focus from the view group it was given whenever it runs, usually posted to
 * that group's queue.
 */
package app.dialog;

import android.view.ViewGroup;

public final class ClearFocusRunnable implements Runnable {
    private final ViewGroup group;

    public ClearFocusRunnable(ViewGroup group) {
        this.group = group;
    }

    @Override public void run() {
        group.clearFocus();
    }
}
