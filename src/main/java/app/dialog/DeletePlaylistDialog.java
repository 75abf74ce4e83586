/*
 * Confirms and carries out the deletion of one playlist. onCreateView reads the AudioItemSet from
 * the "AudioItemSet" argument and puts its title in the message. onClick either dismisses, or on
 * OK dismisses and runs the delete on the IO pool. The background task removes the "playlist" row
 * and, only if a row went away, its "playlist_map" rows, then closes the DAO helper and shows a
 * toast. On success it also broadcasts a PlaylistDeletedEvent and calls onBackPressed on the UI
 * thread.
 */
package app.dialog;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItemSet;

import app.audiodb.BaseAudioDao;
import app.audiodb.PlaylistQueryDao;
import app.event.PlaylistDeletedEvent;
import app.headset.util.ToastUtils;
import cover.PlaylistManager;
import app.threads.ExecutorPools;
import app.ui.base.ThemedDialogFragment;

public class DeletePlaylistDialog extends ThemedDialogFragment implements View.OnClickListener{
    /**
     * Filled from the arguments in onCreateView. The message reads its title and the delete task
     * reads its playlistId, so it must be non-null by then.
     */
    public AudioItemSet itemSet;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            this.dismiss();
        } else if (id == R.id.dialog_button_ok) {
            this.dismiss();
            // The delete runs off the UI thread after the dialog is already dismissed, so the task
            // reaches the activity and item through the outer instance.
            ExecutorPools.getIoPool().execute(new Runnable() {
                @Override
                public final void run() {
                    BaseAudioDao dao = PlaylistQueryDao.getInstance();
                    DeletePlaylistDialog dialog = DeletePlaylistDialog.this;
                    AudioItemSet playlist = dialog.itemSet;
                    boolean deleted = false;
                    try {
                        SQLiteDatabase database = dao.getDatabase();
                        boolean removed;
                        // delete returns the number of rows removed. For example, an id with no
                        // matching row returns 0, so the mapping rows are left alone and failure
                        // is reported.
                        if (database.delete("playlist", "_id = " + playlist.playlistId, null) > 0) {
                            removed = true;
                        } else {
                            removed = false;
                        }

                        if (removed) {
                            // The mapping delete's count is not checked, so a playlist with no
                            // tracks still counts as deleted.
                            database.delete("playlist_map", "p_id = " + playlist.playlistId, null);
                        }
                        deleted = removed;
                    } catch (Exception e) {
                        // any failure is reported as an unsuccessful deletion
                    } finally {
                        // Runs after both success and an exception, so every attempt releases the
                        // helper it opened through getDatabase.
                        dao.closeHelper();
                    }

                    if (deleted) {
                        ToastUtils.showResource(dialog.activity, R.string.delete_success);
                        PlaylistManager.getInstance().broadcastUpdate(new PlaylistDeletedEvent());
                        // onBackPressed must run on the UI thread, so it is posted to the activity
                        // rather than called from the IO task.
                        dialog.activity.runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                DeletePlaylistDialog.this.activity.onBackPressed();
                            }
                        });
                    } else {
                        ToastUtils.showResource(dialog.activity, R.string.delete_failed);
                    }

                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getArguments() != null) {
            this.itemSet = this.getArguments().getParcelable("AudioItemSet");
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_delete, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.message)).setText(this.activity.getString(R.string.delete_tip, new Object[]{this.itemSet.title}));
        return view;
    }

    @Override
    public final void show(FragmentManager fragmentManager, String tag) {
        // The caller's tag is ignored, and the dialog is always added under
        // "DialogPlayListDelete".
        super.show(fragmentManager, "DialogPlayListDelete");
    }
}
