/*
 * Wraps a button's visibility animation. While the animation runs, the button is drawn with a
 * software layer and kept visible. When it ends, the button gets its saved layer type back and
 * takes its target visibility.
 */
package app.floatingbutton;

import android.view.View;
import android.view.animation.Animation;

import app.headset.util.EmptyAnimationListener;

import com.prisario.libfloatingbutton.FloatingActionButton;

/**
 * Listener for the visibility change animation of a {@link FloatingActionButton}.
 */
public final class VisibilityAnimationListener extends EmptyAnimationListener {
	
	public final FloatingActionButton button;

	public VisibilityAnimationListener(FloatingActionButton button) {
		this.button = button;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The current layer type is saved on the button so that onAnimationEnd can restore it
		// after the temporary software layer.
		button.pendingState = button.getLayerType();
		button.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		button.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		button.setVisibility(button.visibilityState);
		button.setLayerType(button.pendingState, null);
	}
}
