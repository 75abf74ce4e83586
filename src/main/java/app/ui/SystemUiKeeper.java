/*
 * Watches system UI visibility changes and, whenever the reported flags lack bit 4, writes the
 * fixed value 5378 back to the held view.
 */
package app.ui;

import android.view.View;

public final class SystemUiKeeper implements View.OnSystemUiVisibilityChangeListener {

    public final View view;

    public SystemUiKeeper(View view) {
        super();
        this.view = view;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i10) {
        if ((i10 & 4) == 0) {
            this.view.setSystemUiVisibility(5378);
        }
    }
}
