/*
 * Click handler for MessageDialog's positive button: it calls params.positiveListener when one is
 * set, and otherwise only dismisses the dialog.
 */
package app.dialog2;

import android.view.View;

public final class PositiveButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.MessageParams params;

    public PositiveButtonListener(MessageDialog messageDialog, MessageDialog.MessageParams messageParams) {
        this.dialog = messageDialog;
        this.params = messageParams;
    }

    @Override
    public final void onClick(View view) {
        if (this.params.positiveListener != null) {
            // -1 is DialogInterface.BUTTON_POSITIVE; the dialog stays open unless the listener
            // dismisses it.
            this.params.positiveListener.onClick(this.dialog, -1);
        } else {
            this.dialog.dismiss();
        }
    }
}
