/*
 * Edits the file name of one audio and starts the rename. onCreateView reads the audio from the
 * arguments or uses a default. It pre-fills and selects the title, caps the length at 120, adds
 * the file-name filter and opens the keyboard; onDismiss hides it. OK builds a new path from the
 * old file path and the entered name. If nothing exists there, it hands off to
 * MediaScanner.refreshTitle with a RenameCallback, which dismisses this dialog on success.
 */
package ringtone.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import audio.dj.mixer.music.mixer.R;

import app.media2.MediaScanner;
import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.KeyboardUtils;
import app.ui.FileNameFilters;
import audio.AudioConfigLoader;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import ui.dialog.ThemedDialog;

import app.headset.util.ToastUtils;

public class RenameDialog extends ThemedDialog implements View.OnClickListener {

    public EditText nameEdit;
    public Audio audio;

    @Override
    public final int getSoftInputMode() {
        // Keeps the keyboard shown and pans the window instead of resizing it, so the focused
        // field stays in view.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok:
                String name = EditTextUtils.getTrimmedText(nameEdit, false);
                // An empty name is refused with a toast, and the dialog stays open.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showResource(this.activity,R.string.filename_null);
                    return;
                }
                String newPath = MediaScanner.buildPath(audio.filePath, name);
                // A clash with an existing file keeps the dialog open with a toast. Neither branch
                // dismisses here; RenameCallback does that on success.
                if (FileUtils.exists2(newPath)) {
                    ToastUtils.showResource(this.activity,R.string.file_exists);
                } else {
	                BaseActivity activity = this.activity;
	                MediaScanner.refreshTitle(AudioConfigLoader.loadConfig(), activity.getApplicationContext(), audio,newPath, new RenameCallback(this, activity));
                }

                break;
            case R.id.dialog_button_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.audio = args.getParcelable("audio");
        }
        if (this.audio == null) {
            this.audio = Audio.createDefault();
        }
        View view = inflater.inflate(R.layout.dialog_rename, container, false);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.edittext);
        nameEdit.setText(audio.title);
        // The whole title is selected, so the first keystroke replaces it.
        Selection.selectAll(nameEdit.getText());
        EditTextUtils.limitLength(nameEdit, 120);
        FileNameFilters.addFileNameFilter(nameEdit);
        KeyboardUtils.showKeyboard(nameEdit, this.activity);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard that onCreateView opened, whichever button or gesture closed the
        // dialog.
        KeyboardUtils.hideKeyboard(nameEdit, this.activity);
    }
}
