/*
 * Click handler that closes the AlertDialog it was built with: onClick reads the stored dialog
 * through getDialog and passes it to DialogOps.dismiss.
 */
package com.QuataZa.Dialog.Manager;

import android.app.AlertDialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    private final AlertDialog dialog;

    DismissClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns o's dialog only when ViewHelper.guard() is zero or negative, otherwise null; o must
     * be a DismissClickListener or the cast throws.
     */
    public static AlertDialog getDialog(Object o) {
        return ViewHelper.guard() <= 0 ? ((DismissClickListener) o).dialog : null;
    }

    @Override
    public void onClick(View v) {
        DialogOps.dismiss(getDialog(this));
    }
}
