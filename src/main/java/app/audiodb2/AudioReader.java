/*
 * Lazily created singleton that reads Audio rows from the audio table. findByPath returns the
 * first row with a matching path, or null. getAll returns rows whose state column is 0, after
 * QueryFilters narrows and post-processes them. Both methods swallow exceptions, so a failure
 * gives null or a possibly partial list instead of an error. Both close the cursor and release the
 * database in finally.
 */
package app.audiodb2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

import app.util.AppUtils;
import audio.ringtone.AudioUtils2;
import query.QueryFilters;

public final class AudioReader extends AudioDaoBase {

    public static AudioReader instance;

    public static AudioReader getInstance() {
        if (instance == null) {
            synchronized (AudioReader.class) {
                if (instance == null) {
                    instance = new AudioReader();
                }
            }
        }
        return instance;
    }

    public final Audio findByPath(String path) {
        Audio audio = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from audio where path = ?", new String[]{path});
            // Only the first matching row is used, so any further rows with the same path are
            // ignored.
            if (cursor != null && cursor.moveToNext()) {
                audio = fromCursor(cursor);
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);
            release();
        }
        return audio;
    }

    public final ArrayList getAll() {
        ArrayList audios = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            // The QueryFilters suffix is joined straight after "state = 0", so it must be empty or
            // begin with its own separator.
            cursor = db.rawQuery("select * from audio where state = 0" + QueryFilters.getQuerySuffix(), null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Audio audio = fromCursor(cursor);
                    // fileName is not read from the table. It is derived from the title by
                    // AudioUtils2 for each row.
                    audio.fileName = AudioUtils2.toPinyinInitials(audio.title);
                    audios.add(audio);
                }
                // Runs once, after every row has been added, and only when the query returned
                // rows.
                QueryFilters.applyTo(audios);
            }
        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);
            release();
        }
        return audios;
    }
}
