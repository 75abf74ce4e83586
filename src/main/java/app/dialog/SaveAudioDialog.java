/*
 * Offers to keep or discard a recording. Save imports the file into an output folder under a typed
 * name, and delete removes the file. newInstance packs the duration, folder and recording path
 * into the arguments. onCreateView reads them back and fills the name field from the recording's
 * file name. After a successful import, a ViewRecordDialog opens when the key_view_record
 * preference is set.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;

import java.io.File;

import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.ItemCallback;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import app.ui.AppPreferences;
import app.ui.FileNameFilters;
import app.ui.base.ThemedDialogFragment;
import app.util.AppUtils;
import app.viewtag.ViewTagTraverser;
import cover.PlaylistManager;
import dialog.BaseDialogFragment;

public class SaveAudioDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Folder name for the saved file, resolved to a directory through AppUtils.getAppFilePath.
     */
    public String outFolder;
    public EditText nameEdit;
    /**
     * Path of the recording. When it is null, the name field isn't filled and both save and delete
     * skip their file work.
     */
    public String filePath;
    /**
     * Recording duration, passed on to importAudio unchanged.
     */
    public int duration;

    public static SaveAudioDialog newInstance(int duration, String outFolder, String recordPath) {
        SaveAudioDialog dialog = new SaveAudioDialog();
        Bundle args = new Bundle();
        args.putString("KEY_OUT_FOLDER", outFolder);
        args.putString("KEY_PATH", recordPath);
        args.putInt("KEY_DURATION", duration);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            outFolder = args.getString("KEY_OUT_FOLDER");
            filePath = args.getString("KEY_PATH");
            duration = args.getInt("KEY_DURATION");
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_save, null);
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagTraverser.getInstance().getProvider().getDialogBackground());
        view.findViewById(R.id.dialog_button_save).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_delete).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.edittext);
        if (filePath != null) {
            nameEdit.setText(FileUtils.getFileName(filePath, false));
        }
        EditTextUtils.limitLength(nameEdit, 120);
        FileNameFilters.addFileNameFilter(nameEdit);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // The focus clear is posted to run later on the UI thread, and the keyboard opens 100 ms
        // after that for the name field.
        viewGroup.post(new SaveDialogFocusClearer(viewGroup));
        nameEdit.postDelayed(() -> KeyboardUtils.showKeyboard(nameEdit, activity), 100);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The keyboard is hidden on every way the dialog closes.
        KeyboardUtils.hideKeyboard(nameEdit, activity);
    }

    @NonNull
    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_save) {
            String trimmedName = EditTextUtils.getTrimmedText(nameEdit, false);
            // A blank name keeps the dialog open with an error toast.
            if (TextUtils.isEmpty(trimmedName)) {
                ToastUtils.showResource(activity, R.string.input_error);
                return;
            }
            // When either path is missing, nothing is imported, but the dialog still closes below.
            if (filePath != null && outFolder != null) {
                // The typed name gets the recording's extension through FileUtils.getExtension, so
                // the saved file keeps its original format suffix.
                String outName = new StringBuilder().append(trimmedName)
                        .append(FileUtils.getExtension(filePath, true))
                        .toString();
                File outFile = new File(AppUtils.getAppFilePath(outFolder), outName);
                // A name already used in the folder keeps the dialog open so the user can choose
                // another.
                if (outFile.exists()) {
                    ToastUtils.showResource(activity, R.string.name_exist);
                    return;
                }
                PlaylistManager.getInstance().importAudio(outFolder, trimmedName, filePath, duration, new ItemCallback<AudioItem>() {
                    // Runs with the imported item, but it only reads the preference to decide
                    // whether to open ViewRecordDialog.
                    @Override
                    public void onItem(AudioItem target) {
                        AppPreferences pref = AppPreferences.getInstance();
                        if (pref.getBoolean("key_view_record", false)) {
                            BaseDialogFragment<BaseActivity> fragment = new ViewRecordDialog();
                            fragment.show(SaveAudioDialog.this.activity.getSupportFragmentManager(), null);
                        }
                    }
                });
            }
        } else if (id == R.id.dialog_button_delete) {
            if (filePath != null) {
                // The recording path is removed with deleteRecursive, and the dialog then closes.
                FileUtils.deleteRecursive(new File(filePath));
            }
        } else {
            // Clicks on any other view leave the dialog open.
            return;
        }
        // Reached after a save that passed both checks, or after delete.
        dismiss();
    }

    @Override
    public final int getSoftInputMode() {
        return 37;
    }
}
