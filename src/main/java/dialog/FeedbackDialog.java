/*
 * Shows a one-button thank-you alert.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import audio.dj.mixer.music.mixer.R;

/** Thanks the user once the feedback mail was handed over; OK closes the feedback screen. */
public class FeedbackDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.feedback)
                .setMessage(R.string.feedback_thanks)
                .setPositiveButton(R.string.ok, (dialog, which) -> requireActivity().finish())
                .create();
    }
}
