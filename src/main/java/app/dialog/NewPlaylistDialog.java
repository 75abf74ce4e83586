/*
 * Asks for a playlist name and hands creation to a CreatePlaylistTask on the IO pool. onCreateView
 * limits input to 120 characters, clears focus in the activity content on a later frame, and posts
 * a runnable built from this dialog after 100 ms. OK does not dismiss the dialog itself, and
 * onDismiss hides the keyboard on every close path.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import app.task.CreatePlaylistTask;
import app.threads.ExecutorPools;
import app.ui.base.ThemedDialogFragment;
import app.viewtag.ViewTagTraverser;

public class NewPlaylistDialog extends ThemedDialogFragment implements View.OnClickListener {
    public EditText playlistNameInput;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Clears focus from the given group when run; it is posted so it runs after the current UI
     * work.
     */
    public static final class ClearFocusTask implements Runnable {
        public final ViewGroup group;
        public ClearFocusTask(ViewGroup viewGroup) {
            this.group = viewGroup;
        }
        @Override
        public final void run() {
            this.group.clearFocus();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            this.dismiss();
        } else if (id == R.id.dialog_button_ok) {
            // The name is trimmed, so whitespace-only input counts as empty and shows input_error
            // without closing.
            String name = EditTextUtils.getTrimmedText(this.playlistNameInput, false);
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showResource(this.activity, R.string.input_error);
                return;
            }
            // The dialog instance goes to the task along with the name, and this method does not
            // dismiss.
            ExecutorPools.getIoPool().execute(new CreatePlaylistTask(2, this, name));
        }
    }

    @Override
    public final Drawable createBackground() {
        // Transparent window background; the visible backdrop is set on dialog_bg from the theme
        // provider in onCreateView.
        return new ColorDrawable(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_playlist, null);
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagTraverser.getInstance().getProvider().getBackground());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        this.playlistNameInput = (EditText) view.findViewById(R.id.new_playlist_edittext);
        EditTextUtils.limitLength(this.playlistNameInput, 120);
        ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
        viewGroup.post(new ClearFocusTask(viewGroup));
        this.playlistNameInput.postDelayed(new androidx.activity.b_2(this, 14), 100L);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the base dismissal, so the keyboard is hidden whichever button or gesture
        // closed the dialog.
        KeyboardUtils.hideKeyboard(this.playlistNameInput, this.activity);
    }

    @Override
    public final int getSoftInputMode() {
        return 37;
    }
}
