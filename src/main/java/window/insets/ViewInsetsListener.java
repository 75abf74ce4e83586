/*
 * Forwards insets to a single view's onApplyWindowInsets, and does nothing if the view is null.
 */
package window.insets;

import android.view.View;
import android.view.WindowInsets;

public final class ViewInsetsListener implements WindowInsetsListener {
    public final View view;

    public ViewInsetsListener(View view) {
        this.view = view;
    }

    @Override
    public final void applyInsets(WindowInsets windowInsets) {
        View view = this.view;
        if (view != null) {
            view.onApplyWindowInsets(windowInsets);
        }
    }
}
