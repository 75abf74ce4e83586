/*
 * Singleton DAO that writes rows of the audio table: it updates a row by id, inserts an AudioItem,
 * and deletes items together with their playlist_map rows. Each method opens the shared database
 * with getDatabase and calls closeHelper in finally. Exceptions are swallowed, so a failure shows
 * up as false or not at all.
 */
package app.audiodb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;

import java.util.List;

import app.util.AppUtils;

public final class AudioDao extends BaseAudioDao {

    public static AudioDao instance;

    public AudioDao() {
    }

    public static AudioDao getInstance() {
        if (instance == null) {
            synchronized (AudioDao.class) {
                if (instance == null) {
                    instance = new AudioDao();
                }
            }
        }
        return instance;
    }

    public final boolean updateAudio(long trackId, ContentValues values) {
        try {
            SQLiteDatabase db = getDatabase();
            // Returns true only when at least one row had this id; an unknown id gives false.
            return db.update("audio", values, "_id = " + trackId, null) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeHelper();
        }
    }

    public final boolean insertAudio(AudioItem audio) {
        boolean success = false;
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(audio);
            // A positive mediaId is written as the explicit _id so the row keeps the caller's id;
            // zero lets SQLite assign one, which is then copied back into the item, while a
            // negative id is neither written nor replaced.
            if (audio.mediaId > 0) values.put("_id", audio.mediaId);
            long id = db.insert("audio", null, values);
            success = id != -1;
            if (success && audio.mediaId == 0) audio.mediaId = id;
        } catch (Exception e) {
        } finally {
            closeHelper();
        }
        return success;
    }

    public final void deleteAudios(List<AudioItem> audios) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (AudioItem item : audios) {
                // Both deletes for every item run in one transaction; an exception skips
                // setTransactionSuccessful before endTransaction runs.
                db.delete("audio", "_id = " + item.mediaId, null);
                db.delete("playlist_map", "a_id = " + item.mediaId, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            AppUtils.endTransaction(db);
            closeHelper();
        }
    }
}
