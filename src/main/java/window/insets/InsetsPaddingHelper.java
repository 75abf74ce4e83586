/*
 * Zeroes the sides of an insets rectangle that a view should not pad, using per-side flags, and
 * forwards window insets to registered listeners. The top is zeroed unless applyTop is set.
 */
package window.insets;

import android.graphics.Rect;
import android.view.WindowInsets;

import java.util.ArrayList;

public final class InsetsPaddingHelper {
    public boolean applyTop = false;
    public boolean applyHorizontal = true;
    public boolean applyLeft = true;
    public boolean applyRight = true;
    public boolean applyBottom = true;
    /**
     * Raw list. addListener stores ViewInsetsListener objects, and dispatchInsets reads them as
     * WindowInsetsListener.
     */
    public final ArrayList listeners = new ArrayList();

    public final void addListener(ViewInsetsListener listener) {
        // Adding the same listener twice keeps one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void applyPadding(Rect rect, boolean reversed) {
        if (!this.applyTop) {
            rect.top = 0;
        }
        // Clearing applyHorizontal also zeroes the bottom, not just the left and right.
        if (!this.applyHorizontal || !this.applyLeft) {
            // With reversed true, the left and right flags act on the opposite sides.
            if (reversed) {
                rect.right = 0;
            } else {
                rect.left = 0;
            }
        }
        if (!this.applyHorizontal || !this.applyRight) {
            if (reversed) {
                rect.left = 0;
            } else {
                rect.right = 0;
            }
        }
        if (!this.applyHorizontal || !this.applyBottom) {
            rect.bottom = 0;
        }
    }

    public final void dispatchInsets(WindowInsets windowInsets) {
        for (WindowInsetsListener listener : (ArrayList<WindowInsetsListener>) listeners) {
            // Each listener gets its own WindowInsets copy, so one listener consuming insets does
            // not change what the next one sees.
            listener.applyInsets(new WindowInsets(windowInsets));
        }
    }
}
