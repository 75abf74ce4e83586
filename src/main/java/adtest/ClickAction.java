/*
 * Handles a click by its action number. Action 0 needs an Activity as target; any other number
 * ignores the click.
 */
package adtest;

import android.app.Activity;
import android.view.View;

/** A click whose action is picked by number: 0 leaves the screen, like the back key. */
public final class ClickAction implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ClickAction(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            ((Activity) target).onBackPressed();
        }
    }
}
