/*
 * Lazily created singleton that changes columns of an existing audio row chosen by _id. updateById
 * opens the database, updates, and releases it in finally. updateDuration builds a one-column
 * update on top of updateById.
 */
package app.audiodb2;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.ringtone.entity.Audio;


public final class AudioUpdater extends AudioDaoBase {

    public static AudioUpdater instance;

    public static AudioUpdater getInstance() {
        if (instance == null) {
            synchronized (AudioUpdater.class) {
                if (instance == null) {
                    instance = new AudioUpdater();
                }
            }
        }
        return instance;
    }

    public final boolean updateById(long id, ContentValues values) {
        try {
            SQLiteDatabase db = getDatabase();
            // Returns true only when at least one row changed. An unknown id, or any exception,
            // gives false. Because id is a long, the where clause is built by concatenation with
            // no argument array.
            return db.update("audio", values, "_id = " + id, null) > 0;
        } catch (Exception e) {
        } finally {
            release();
        }
        return false;
    }

    /**
     * The result of updateById is dropped, so callers cannot tell whether the row existed. The
     * audio object itself is not changed.
     */
    public final void updateDuration(Audio audio, int duration) {
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        updateById(audio.mediaId, values);
    }
}
