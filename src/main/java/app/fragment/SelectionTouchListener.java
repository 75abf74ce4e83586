/*
 * Touch listener that swallows every event it receives.
 */
package app.fragment;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps touches on the selection bar from reaching the list under it.
 */
public final class SelectionTouchListener implements View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning true consumes each event, including the down event, so the view underneath
        // never gets the gesture.
        return true;
    }
}
