/*
 * Dispatches a click by action: 1 hides target's selection bar, 3 and 4 call onBackPressed on
 * target, and any other action does nothing.
 */
package callbacks;

import android.app.Activity;
import android.view.View;

import app.fragment.SelectionToolbarController;

/**
 * Click listener whose action picks what it does: 1 closes the selection bar of a song list
 * (clearing the selection), 3 and 4 leave the screen the listener belongs to, as its toolbar's
 * back button.
 */
public final class ActionClickListener implements View.OnClickListener {

    /**
     * Its type must match action: a SelectionToolbarController for 1 and an Activity for 3 and 4,
     * or the click throws ClassCastException.
     */
    public final Object target;
    public final int action;

    public ActionClickListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 1:
                ((SelectionToolbarController) target).hideSelection();
                break;
            case 3:
            case 4:
                ((Activity) target).onBackPressed();
                break;
            default:
                break;
        }
    }
}
