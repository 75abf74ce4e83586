/*
 * Click handler for MessageDialog's negative button: it calls params.negativeListener when one is
 * set, and otherwise only dismisses the dialog.
 */
package app.dialog2;

import android.view.View;

public final class NegativeButtonListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final MessageDialog.MessageParams params;

    public NegativeButtonListener(MessageDialog messageDialog, MessageDialog.MessageParams messageParams) {
        this.dialog = messageDialog;
        this.params = messageParams;
    }

    @Override
    public final void onClick(View view) {
        if (this.params.negativeListener != null) {
            // -2 is DialogInterface.BUTTON_NEGATIVE; the dialog is not dismissed here, so the
            // listener must close it itself.
            this.params.negativeListener.onClick(this.dialog, -2);
        } else {
            this.dialog.dismiss();
        }
    }
}
