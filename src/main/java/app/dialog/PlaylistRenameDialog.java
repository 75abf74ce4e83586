/*
 * Dialog that renames a playlist: it reads the playlist set from its arguments, puts the current
 * title into a length-limited text field, and on OK writes the trimmed name to the "playlist"
 * table off the main thread. onCreateView must run before onClick and onDismiss, because it sets
 * editText and audioItemSet, which both use. The background task rejects a name that already
 * exists with a toast and leaves the dialog open. Otherwise it updates the row by playlistId,
 * closes the DAO helper, reports the result, broadcasts two events on success, and dismisses on
 * the UI thread.
 */
package app.dialog;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import audio.dj.mixer.music.mixer.R;

import app.audiodb.BaseAudioDao;
import app.audiodb.PlaylistQueryDao;
import app.ui.base.ThemedDialogFragment;
import cover.PlaylistManager;
import app.event.AudioSetPathEvent;
import app.event.PlaylistChangedEvent;
import app.threads.ExecutorPools;
import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import app.viewtag.ViewTagTraverser;

import com.prisario.mix.data.AudioItemSet;

public class PlaylistRenameDialog extends ThemedDialogFragment implements View.OnClickListener {
  public AudioItemSet audioItemSet;
  public EditText editText;
@Override public float getDimAmount() {
  return 0.8f;
}
  @Override public Drawable createBackground() {
    return new ColorDrawable(Color.TRANSPARENT);
  }

  @Override public View onCreateView(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    if (getArguments() != null) audioItemSet = getArguments().getParcelable("AudioItemSet");
    View view = inflater.inflate(R.layout.dialog_audio_item_rename, null);
    View dialogBg = view.findViewById(R.id.dialog_bg);
    dialogBg.setBackground(ViewTagTraverser.getInstance().getProvider().createBackground());

    view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
    view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    editText = view.findViewById(R.id.new_playlist_edittext);
    editText.setText(audioItemSet.title);
    // The helper is given 120 as the limit for the field's input.
    EditTextUtils.limitLength(editText, 120);
    ViewGroup trimGroup = activity.findViewById(android.R.id.content);
    // The clear-focus is posted with no delay, so it runs before the 100 ms task below. Focus then
    // ends on the edit text rather than on whatever the content root last focused.
    trimGroup.post(new ClearFocusRunnable(trimGroup));

    // auto show keyboard
   editText.postDelayed(()->{
      editText.setFocusable(true);
      editText.setFocusableInTouchMode(true);
      editText.requestFocus();
      KeyboardUtils.showKeyboard(editText, activity);
    }, 100);
    return view;
  }
  @Override public int getSoftInputMode() {
    return 37;
  }

  @Override public void show(FragmentManager manager, String tag) {
    // The caller's tag is ignored, so every instance is added under the same fixed tag.
    super.show(manager, "DialogPlayListRename");
  }

  @Override public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Runs on every dismiss path, including cancel, a finished rename and dismissal from outside
    // the buttons, so the keyboard never stays open after the dialog closes.
    KeyboardUtils.hideKeyboard(editText, activity);
  }
  /**
   * Written on the main thread in onClick and then read by the background task started from the
   * same click.
   */
  public String playlistName;

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.dialog_button_cancel) {
      dismiss();
    } else if (id == R.id.dialog_button_ok){
      // Whitespace-only input trims to empty and shows the input error without closing the dialog.
      playlistName = EditTextUtils.getTrimmedText(editText, false);
      if (TextUtils.isEmpty(playlistName)) {
        ToastUtils.showResource(activity, R.string.input_error);
      } else {
        ExecutorPools.getIoPool().execute(() -> {
          if (PlaylistQueryDao.getInstance().playlistExists(playlistName)) {
            ToastUtils.showResource(activity, R.string.name_exist);
          } else {
            BaseAudioDao dao = PlaylistQueryDao.getInstance();
            boolean success;
            try {
              SQLiteDatabase database = dao.getDatabase();
              ContentValues values = new ContentValues();
              values.put("name", playlistName);
              // update returns the number of rows changed. For example, a playlistId with no
              // matching row gives 0, which is reported as failed.
              success = database.update("playlist", values, "_id = " + audioItemSet.playlistId, null) > 0;
            } catch (Exception e) {
              success = false;
            } finally {
              // The helper is closed whether the update returned normally or threw.
              dao.closeHelper();
            }
            if (success) {
              ToastUtils.showResource(activity, R.string.rename_success);
              // The first event pairs the old set with its new name; the second is a general
              // change notice.
              PlaylistManager.getInstance().broadcastUpdate(new AudioSetPathEvent(audioItemSet, playlistName));
              PlaylistManager.getInstance().broadcastUpdate(new PlaylistChangedEvent());
            } else ToastUtils.showResource(activity, R.string.failed);
            // dismiss has to run on the main thread. It follows both success and failure, but not
            // the duplicate-name branch.
            activity.runOnUiThread(() -> dismiss());
          }
        });
      }
    }
  }
}
