/*
 * Builds its view tree in code: the ExitDialogView's content, chosen by whether the native ad
 * loaded, on top, and an end-aligned cancel/ok button row below. The static current field tracks
 * the dialog on screen so dismissCurrent can close it from anywhere. onShow sets that field and
 * onDismiss clears it.
 */
package app.rate2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import audio.dj.mixer.music.mixer.R;

import app.exit.dialog.ExitDialogView;

/**
 * The exit dialog: shows a native ad or a gift above two buttons. The confirm button leaves the
 * app through the exit callback, the cancel button and back keep the user in the app.
 */
public final class ExitAdDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, View.OnClickListener {
    public static ExitAdDialog instance;
    public static ExitAdDialog current;

    public final Runnable exitCallback;
    public final ExitDialogView contentView;
    public final Button exitButton;
    public final Button cancelButton;

    public ExitAdDialog(Activity activity, boolean nativeLoaded, Runnable exitCallback, ExitDialogView contentView) {
        super(activity, R.style.AdvDialogTheme);
        this.exitCallback = exitCallback;
        this.contentView = contentView;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        View content = contentView.getView(nativeLoaded);
        // Adding a view that still has a parent throws, so content left in an earlier parent is
        // detached first.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, own height.
        root.addView(content, new LinearLayout.LayoutParams(-1, -2));
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(activity);
        cancelButton.setText(android.R.string.cancel);
        cancelButton.setOnClickListener(this);
        exitButton = new Button(activity);
        exitButton.setText(android.R.string.ok);
        exitButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(exitButton);
        root.addView(buttons, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    /**
     * Any exception from dismiss is swallowed, and the finally clears current either way, so a
     * failed dismiss cannot leave a stale reference.
     */
    public static void dismissCurrent() {
        try {
            if (current != null) {
                current.dismiss();
            }
        } catch (Exception e) {
        } finally {
            current = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Dismisses first for either button; only the ok button then runs the exit callback, so
        // cancel just closes the dialog.
        dismiss();
        if (view == exitButton && exitCallback != null) {
            exitCallback.run();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        current = this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears only when this dialog is still the registered one, so dismissing an older dialog
        // does not forget a newer one that is showing.
        if (current == this) {
            current = null;
        }
    }
}
