/*
 * Infers soft-keyboard visibility from how much of the root view the visible window frame leaves
 * uncovered, and tells registered listeners when that state flips. The constructor registers the
 * instance for global layout callbacks, so every layout pass measures again. keyboardVisible holds
 * the last reported state, so each show or hide is sent once per change.
 */
package app.common;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;

import app.headset.util.DensityUtils;
import app.headset.util.Logger;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public boolean keyboardVisible;
    public final LinkedList<Listener> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(View rootView) {
        this.view = rootView;
        keyboardVisible = false;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        View view = this.view;
        view.getWindowVisibleDisplayFrame(rect);
        // Example: a 2000 px root with a 1200 px visible frame gives 800, which is above the 100
        // dp threshold (300 px at density 3), so listeners get onKeyboardShown(800). A difference
        // exactly equal to the threshold changes nothing.
        int heightDiff = view.getRootView().getHeight() - (rect.bottom - rect.top);
        int displayHeight = DensityUtils.dpToPx(view.getContext(), 100F);
        boolean visible = heightDiff > displayHeight;
        if (Logger.debugEnabled) {
        }
        if (visible && !keyboardVisible) {
            keyboardVisible = true;
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onKeyboardShown(heightDiff);
                }
            }
        } else if (heightDiff < displayHeight && keyboardVisible) {
            keyboardVisible = false;
            for (Listener listener : listeners) {
                if (listener != null) {
                    listener.onKeyboardHidden();
                }
            }
        }
    }

    public interface Listener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }
}
