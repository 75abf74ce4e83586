/*
 * Adds a named row to the playlist table for the new-playlist dialog held in owner, and runs off
 * the UI thread. It first asks PlaylistQueryDao whether the name is taken; if it is, it shows a
 * toast and stops, and the dialog stays open. Otherwise it inserts the name with the current time
 * and closes the helper. On success it shows a toast, broadcasts a PlaylistChangedEvent through
 * PlaylistManager and dismisses the dialog on the UI thread.
 */
package app.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import audio.dj.mixer.music.mixer.R;

import app.audiodb.BaseAudioDao;
import app.audiodb.PlaylistQueryDao;
import app.dialog.NewPlaylistDialog;
import app.event.PlaylistChangedEvent;
import app.headset.util.ToastUtils;
import cover.PlaylistManager;

/**
 * Creates a playlist with the given name on a worker thread. A name already in use keeps the
 * dialog open with a toast; after a successful insert the playlist lists are told and the dialog
 * closes. Kind 2 is the new-playlist dialog.
 */
public final class CreatePlaylistTask implements Runnable {

    public final int kind;
    /**
     * Must be the NewPlaylistDialog whose activity shows the toasts.
     */
    public final Object owner;
    public final String name;

    public CreatePlaylistTask(int kind, Object owner, String name) {
        this.kind = kind;
        this.owner = owner;
        this.name = name;
    }

    @Override
    public final void run() {
        // Any other owner type fails here with a ClassCastException, whatever kind holds.
        final NewPlaylistDialog dialog = (NewPlaylistDialog) owner;
        if (PlaylistQueryDao.getInstance().playlistExists(name)) {
            ToastUtils.showResource(dialog.activity, R.string.name_exist);
            return;
        }
        BaseAudioDao dao = PlaylistQueryDao.getInstance();
        boolean success;
        try {
            SQLiteDatabase database = dao.getDatabase();
            ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("setup_time", System.currentTimeMillis());
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, so both that and a
            // caught exception count as failure.
            success = database.insert("playlist", null, values) != -1;
        } catch (Exception e) {
            success = false;
        } finally {
            // Closed in finally, so the helper is released after a successful insert and after a
            // failure alike.
            dao.closeHelper();
        }
        if (success) {
            ToastUtils.showResource(dialog.activity, R.string.succeed);
            PlaylistManager.getInstance().broadcastUpdate(new PlaylistChangedEvent());
            // dismiss touches views, so it is posted to the UI thread rather than called from this
            // worker.
            dialog.activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    dialog.dismiss();
                }
            });
        } else {
            ToastUtils.showResource(dialog.activity, R.string.failed);
        }
    }
}
