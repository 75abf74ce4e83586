/*
 * Supplies the content view and options for a BaseDialog that shows a busy state. Params.create
 * sets the size and dim values and leaves the dialog not cancellable; callers fill in title and
 * cancelListener before passing the Params in. createContentView casts the params it is given back
 * to Params, so it works only with this type.
 */
package loading;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.headset.util.DensityUtils;

/**
 * A small dialog with a spinner and a title, shown while a task runs. Like every BaseDialog it is
 * registered under its key, so BaseDialog.dismissForActivity or dismissAll closes it.
 */
public final class LoadingDialog extends BaseDialog {

    public LoadingDialog(Context context, Params params) {
        super(context, params);
        // Attached only when one was given, so a null listener leaves the dialog's cancel handling
        // unchanged.
        if (params.cancelListener != null) {
            setOnCancelListener(params.cancelListener);
        }
    }

    /** Shows a loading dialog, unless the activity is going away. */
    public static void show(Activity activity, Params params) {
        // Returns quietly for a missing or finishing activity, so the caller gets neither a dialog
        // nor an error.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new LoadingDialog(activity, params).show();
    }

    @Override
    public LinearLayout createContentView(Context context, DialogParams dialogParams) {
        Params params = (Params) dialogParams;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The same 20dp serves as the outer padding and as the gap between the spinner and the
        // title.
        int padding = DensityUtils.dpToPx(context, 20);
        layout.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        // Fixes the spinner at 36dp square instead of its own size.
        int size = DensityUtils.dpToPx(context, 36);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        TextView titleView = new TextView(context);
        titleView.setText(params.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(0xFF333333);
        // -2 is WRAP_CONTENT, so the title takes only the width its text needs.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.leftMargin = padding;
        layout.addView(titleView, textParams);
        return layout;
    }

    /** What the dialog shows, and what cancelling it does. */
    public static final class Params extends DialogParams {
        public String title;
        public DialogInterface.OnCancelListener cancelListener;

        /** Wrap-sized, dimmed, not cancellable until set. */
        public static Params create(Context context) {
            Params params = new Params();
            // -2 is the wrap-content value, so the dialog is only as large as its content.
            params.width = -2;
            params.height = -2;
            params.dimAmount = 0.5f;
            // The caller must dismiss the dialog itself, or set these flags and a cancelListener
            // so the user can close it.
            params.cancelable = false;
            params.cancelOnTouchOutside = false;
            return params;
        }
    }
}
