/*
 * Saves a reordered playlist on whichever thread runs it. Each item's trackNumber is written to
 * the sort column of its playlist_map row, all inside one transaction. Afterwards, custom sorting
 * is switched on both in memory and in preferences.
 */
package app.sampler;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.audiodb.AudioDatabase;
import app.database.DatabaseHelper;
import app.ui.AppPreferences;
import app.util.AppUtils;
import cover.PlaylistManager;

import java.util.List;

public final class SaveSortRunnable implements Runnable {
    public final SortRunnable sortRunnable;

    public SaveSortRunnable(SortRunnable sortRunnable) {
        this.sortRunnable = sortRunnable;
    }

    @Override
    public final void run() {
        DatabaseHelper helper = AudioDatabase.getHelper();
        AudioItemSet audioItemSet = this.sortRunnable.adapter.audioItemSet;
        List<AudioItem> sortedItems = this.sortRunnable.sortedItems;
        SQLiteDatabase database = null;
        try {
            database = helper.openDatabase();
            database.beginTransaction();
            ContentValues values = new ContentValues();
            // args[0] stays the playlist id for every row, while args[1] and the sort value are
            // overwritten per item, so one ContentValues and one array serve all updates.
            String[] args = new String[2];
            args[0] = String.valueOf(audioItemSet.playlistId);
            for (AudioItem item : sortedItems) {
                values.put("sort", Integer.valueOf(item.trackNumber));
                args[1] = String.valueOf(item.mediaId);
                database.update("playlist_map", values, "p_id = ? and a_id = ?", args);
            }
            // Marked successful only after every update returns. An exception skips this line, so
            // ending the transaction rolls back all rows.
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            AppUtils.endTransaction(database);
            helper.closeDatabase();
        }
        // Reached whether or not the database write succeeded, because the catch block swallows
        // the exception.
        PlaylistManager.getInstance().customSortEnabled = true;
        AppPreferences.getInstance().putBoolean("playlist_audio_custom_sort_enable", true);
    }
}
