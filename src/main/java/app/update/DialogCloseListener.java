/*
 * Click handler for the "later" button of the install tip: it closes every BaseDialog and installs
 * nothing.
 */
package app.update;

import android.view.View;

import app.dialog2.BaseDialog;

public final class DialogCloseListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        BaseDialog.dismissAll();
    }
}
