/*
 * Renames an audio item's file to a name the user types, then announces the new path. On Android
 * 11 and later, OK first asks MediaStore for write access to the item. The answer returns through
 * onActivityResult with request code 1200, and renameFile runs only when access is granted. On
 * older versions, or if building that request throws, renameFile runs at once. renameFile checks
 * the target path and lets MediaScanner.refreshTitle do the work; its callback reports the
 * outcome, closes the dialog and broadcasts the change.
 */
package app.dialog;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;
import app.event.AudioItemNameEvent;

import app.headset.util.CollectionUtils;
import app.headset.util.EditTextUtils;
import app.headset.util.FileUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import app.media2.MediaScanner;
import app.ui.FileNameFilters;
import app.ui.base.ThemedDialogFragment;
import app.util.AppUtils;
import app.viewtag.ViewTagTraverser;
import cover.PlaylistManager;

public class RenameAudioDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * Item taken from KEY_AUDIO_ITEM. The view code reads its title, so this argument is required.
     */
    public AudioItem audioItem;
    public EditText nameEdit;
    /**
     * Trimmed name from the last OK press. It is kept so that renameFile can still use it after
     * the permission round trip.
     */
    public String newName;
    private final static int defaultCode = 1200;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            audioItem = getArguments().getParcelable("KEY_AUDIO_ITEM");
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_rename, null);
        // createBackground returns a transparent drawable, so this provider background is the one
        // the user sees.
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagTraverser.getInstance().getProvider().getDialogBackground());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.new_playlist_edittext);
        nameEdit.setText(audioItem.title);
        // Names are capped at 120 characters, with the FileNameFilters filter added on top.
        EditTextUtils.limitLength(nameEdit, 120);
        FileNameFilters.addFileNameFilter(nameEdit);
        ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        // The focus clear is posted, so it runs after the current work on the UI thread. The
        // keyboard opens 100 ms later for the name field.
        viewGroup.post(new RenameDialogFocusClearer(viewGroup));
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
    public final float getDimAmount() {
        return 0.8f;
    }

    @Override
    public final int getSoftInputMode() {
        return 37;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            newName = EditTextUtils.getTrimmedText(nameEdit, false);
            // An empty or blank name keeps the dialog open with an error toast.
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showResource(activity, R.string.input_error);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioItem.mediaId);
                    PendingIntent pi = MediaStore.createWriteRequest(activity.getContentResolver(), CollectionUtils.singletonList(uri));
                    startIntentSenderForResult(pi.getIntentSender(), RenameAudioDialog.defaultCode, null, 0, 0, 0, null);
                    // The dialog stays open until onActivityResult reports the user's answer.
                    return;
                } catch (Exception ex) {
                }
            }
            // Reached below Android 11, or when building the write request failed.
            renameFile();
        } else if (id == R.id.dialog_button_cancel) {
            dismiss();
        }
    }

    public final void renameFile() {
        // A name equal to the current title is reported as success without touching the file.
        if (AppUtils.equalsNullable(audioItem.title, newName)) {
            dismiss();
            ToastUtils.showResource(activity, R.string.succeed);
            return;
        }
        // The target path sits beside the item's file. An existing file there keeps the dialog
        // open so the user can choose another name.
        String outPath = MediaScanner.buildPath(audioItem.filePath, newName);
        if (FileUtils.exists2(outPath)) {
            ToastUtils.showResource(activity, R.string.file_exists);
            return;
        }
        MediaScanner.ItemCallback callback =
                itemSource -> {
                    // A null source means the rename failed; the dialog stays open so the user can
                    // try again.
                    if (itemSource != null) {
                        ToastUtils.showResource(activity, R.string.succeed);
                        RenameAudioDialog.this.dismiss();
                        // A copy of the renamed item goes into both the event and the sort key,
                        // together with the new path.
                        AudioItem audioItem = itemSource.item
                                .copy();
                        PlaylistManager.getInstance()
                                .broadcastUpdate(
                                        new AudioItemNameEvent(
                                                audioItem, itemSource.path
                                        )
                                );
                        PlaylistManager.getInstance()
                                .setSortKey(audioItem, itemSource.path);
                    } else {
                        ToastUtils.showResource(activity, R.string.failed);
                    }
                };
        // refreshTitle gets the scanner settings, the application context, the item and the target
        // path, and reports back through the callback above.
        MediaScanner.refreshTitle(MediaScanner.applySettings(), activity.getApplicationContext(), audioItem, outPath, callback);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A refused request, or any other request code, leaves the dialog open with nothing
        // renamed.
        if (requestCode == RenameAudioDialog.defaultCode && resultCode == Activity.RESULT_OK) {
            renameFile();
        }
    }

    @Override
    public final void show(@NonNull FragmentManager manager, String tag) {
        // The tag argument is ignored in favour of a fixed tag.
        super.show(manager, "DialogAudioItemRename");
    }
}
