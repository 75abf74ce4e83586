/*
 * Touch handler for the area outside a bottom sheet. It dismisses the dialog when the dialog is
 * cancelable, resumed and not an ImportSamplerDialog, and it consumes every touch either way.
 */
package dialog;

import android.view.MotionEvent;
import android.view.View;

import app.dialog.ImportSamplerDialog;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final BottomSheetFragment dialog;

    public OutsideTouchListener(BottomSheetFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.dialog.isCancelable() && this.dialog.isResumed() && !((Object) this.dialog instanceof ImportSamplerDialog)) {
            this.dialog.dismissAllowingStateLoss();
        }
        return true;
    }
}
