/*
 * Passes touch-down and touch-up or cancel on a view to a PressCallback and mirrors them in the
 * view's pressed state. The release is sent only if the callback returned true for the press.
 */
package app.playback;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public final class PressRepeatTouchListener implements View.OnTouchListener {
	public final PressCallback callback;
	public boolean pressed;

	public PressRepeatTouchListener(PressCallback callback) {
		this.callback = callback;
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public final boolean onTouch(View v, MotionEvent event) {
		PressCallback callback = this.callback;
		if (callback != null) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					v.setPressed(true);
					pressed = callback.onPress(true);
					return true;
				}
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP: {
					v.setPressed(false);
					if (pressed) {
						callback.onPress(false);
					}
					break;
				}
			}
		}
		// Every event is consumed, even with a null callback, so the view's own touch handling
		// never runs.
		return true;
	}
}
