/*
 * Callback that receives window insets from InsetsPaddingHelper.dispatchInsets.
 */
package window.insets;

import android.view.WindowInsets;

public interface WindowInsetsListener {
    void applyInsets(WindowInsets windowInsets);
}
