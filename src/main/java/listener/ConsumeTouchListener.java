/*
 * Returning true from onTouch marks every event as handled, so the whole gesture keeps going to
 * this view.
 */
package listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows every touch on its view, so touches do not fall through to the views beneath.
 */
public final class ConsumeTouchListener implements View.OnTouchListener {

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
