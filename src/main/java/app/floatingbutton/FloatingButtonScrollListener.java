/*
 * Shows or hides the floating button on scroll steps larger than the threshold: a downward step
 * hides it and an upward step shows it, and smaller steps leave it unchanged.
 */
package app.floatingbutton;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.libfloatingbutton.FloatingActionButton;

public abstract class FloatingButtonScrollListener extends RecyclerView.OnScrollListener {
	public int threshold;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		boolean large = Math.abs(dy) > threshold;
		if (large) {
			// The cast means every concrete subclass must be a ForwardingScrollListener, because
			// the button being toggled comes from that type.
			FloatingActionButton.ForwardingScrollListener listener = (FloatingActionButton.ForwardingScrollListener) this;
			if (dy > 0) {
				listener.button.hide(true);
			} else {
				listener.button.show();
			}
		}
	}
}
