/*
 * Stores an Audio as a row of the audio table, using the shared column mapping, and releases the
 * database in finally.
 */
package app.audiodb2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.ringtone.entity.Audio;


public final class AudioWriter extends AudioDaoBase {

    public static AudioWriter instance;

    public final void save(Audio audio) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = toContentValues(audio);
            // A positive mediaId is written as _id with CONFLICT_REPLACE, so it replaces any row
            // with that id. Otherwise SQLite assigns the id, and it is copied back into audio
            // unless insert returns -1.
            if (audio.mediaId > 0) {
                values.put("_id", audio.mediaId);
                db.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            } else {
                long id = db.insert("audio", null, values);
                if (id != -1) {
                    audio.mediaId = id;
                }
            }
        } catch (Exception e) {
        } finally {
            release();
        }
    }
}
