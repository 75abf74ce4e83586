/*
 * Uses the same current tracking as ExitAdDialog. onShow records the dialog and onDismiss clears
 * it only if it is still the recorded one. dismissCurrent closes it and clears the field even if
 * dismiss throws.
 */
package app.rate2;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import audio.dj.mixer.music.mixer.R;


/**
 * The notice shown while the exit interstitial is on screen, telling that the app is leaving.
 * instance is the last one made; current is the one showing, cleared on dismiss.
 */
public final class LeaveDialog extends Dialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    public static LeaveDialog instance;
    public static LeaveDialog current;

    public LeaveDialog(Activity activity, int layoutId) {
        super(activity, R.style.AdvDialogTheme);
        setContentView(layoutId);
        // Back presses and outside touches do not close it, so it stays up until code calls
        // dismiss or dismissCurrent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
        setOnDismissListener(this);
    }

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
    public void onShow(DialogInterface dialog) {
        current = this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (current == this) {
            current = null;
        }
    }
}
