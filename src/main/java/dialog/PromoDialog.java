/*
 * Builds a lessons invitation alert whose options come from the fragment arguments set in
 * newInstance, so they survive the fragment being recreated. Cancel always just dismisses the
 * alert. The play button, which opens BeatTutorialActivity, is added only when the tutorial flag
 * is on.
 */
package dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.BeatTutorialActivity;

/**
 * Invites the user to the beat maker lessons after a project was picked: the positive button
 * opens the lesson list. With "KEY_TUTORIAL" false only the invitation text is shown.
 */
public class PromoDialog extends DialogFragment {

    public static PromoDialog newInstance(boolean openTutorial) {
        PromoDialog dialog = new PromoDialog();
        Bundle args = new Bundle();
        args.putBoolean("KEY_TUTORIAL", openTutorial);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments or a missing key count as true, so a dialog created without
        // newInstance still offers the lessons.
        boolean openTutorial = getArguments() == null || getArguments().getBoolean("KEY_TUTORIAL", true);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.lessons)
                .setMessage(R.string.beat_lessons_tips)
                .setNegativeButton(R.string.cancel, null);
        if (openTutorial) {
            // The context is fetched only when the button is pressed, so a fragment no longer
            // attached by then throws.
            builder.setPositiveButton(R.string.play, (dialog, which) ->
                    startActivity(new Intent(requireContext(), BeatTutorialActivity.class)));
        }
        return builder.create();
    }
}
