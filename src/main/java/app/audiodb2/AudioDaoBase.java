/*
 * Base for the audio-table data access classes. The constructor lazily creates the process-wide
 * PlaylistDatabaseHolder and keeps it in helper, so every subclass shares one database object.
 * Subclasses call getDatabase at the start of each operation and release in a finally block, so
 * each open is paired with a close. toContentValues and fromCursor convert between Audio and
 * audio-table rows using the same field-to-column pairs in both directions, though several column
 * names differ from the field names, such as year in audio_type and sampleRate in viewed.
 */
package app.audiodb2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.ringtone.entity.Audio;

import app.playlist.PlaylistDatabaseHolder;

@SuppressLint("Range")
public abstract class AudioDaoBase {

    public final PlaylistDatabaseHolder helper;

    /**
     * Creates the holder under the class lock, with a double check. Every DAO built afterwards
     * reuses that same holder instance.
     */
    public AudioDaoBase() {
        if (PlaylistDatabaseHolder.instance == null) {
            synchronized (PlaylistDatabaseHolder.class) {
                if (PlaylistDatabaseHolder.instance == null) {
                    PlaylistDatabaseHolder.instance = new PlaylistDatabaseHolder();
                }
            }
        }
        helper = PlaylistDatabaseHolder.instance;
    }

    /**
     * Locks on the shared holder so releases from different DAO instances do not close the
     * database at the same time. getDatabase opens without taking this lock.
     */
    public final void release() {
        PlaylistDatabaseHolder holder = helper;
        synchronized (holder) {
            holder.database.closeDatabase();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return helper.database.openDatabase();
    }

    /**
     * String.valueOf turns a null title or filePath into the text "null" instead of SQL NULL,
     * while the other fields are put as they are. _id is left out, and AudioWriter adds it when
     * the audio already has an id.
     */
    public static ContentValues toContentValues(Audio audio) {
        ContentValues values = new ContentValues();
        values.put("title", String.valueOf(audio.title));
        values.put("path", String.valueOf(audio.filePath));
        values.put("size", audio.fileSize);
        values.put("duration", audio.durationMs);
        values.put("date", audio.dateAdded);
        values.put("folder", audio.path);
        values.put("artist", audio.artist);
        values.put("album", audio.albumName);
        values.put("album_id", audio.albumId);
        values.put("initial_bpm", audio.initialBpm);
        values.put("bpm", audio.bpm);
        values.put("sort", audio.trackNumber);
        values.put("audio_type", audio.year);
        values.put("output_type", audio.bitrate);
        values.put("state", audio.channels);
        values.put("viewed", audio.sampleRate);
        return values;
    }

    /**
     * Reads the row the cursor is currently on, so the caller must move the cursor onto a row
     * first. The query must supply every column read here, because getColumnIndex gives -1 for a
     * missing column. mediaId is read with getInt, so it is limited to int range.
     */
    public static Audio fromCursor(Cursor cursor) {
        Audio audio = new Audio();
        audio.mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
        audio.title = cursor.getString(cursor.getColumnIndex("title"));
        audio.filePath = cursor.getString(cursor.getColumnIndex("path"));
        audio.fileSize = cursor.getLong(cursor.getColumnIndex("size"));
        audio.durationMs = cursor.getInt(cursor.getColumnIndex("duration"));
        audio.dateAdded = cursor.getLong(cursor.getColumnIndex("date"));
        audio.path = cursor.getString(cursor.getColumnIndex("folder"));
        audio.artist = cursor.getString(cursor.getColumnIndex("artist"));
        audio.albumName = cursor.getString(cursor.getColumnIndex("album"));
        audio.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        audio.initialBpm = cursor.getFloat(cursor.getColumnIndex("initial_bpm"));
        audio.bpm = cursor.getFloat(cursor.getColumnIndex("bpm"));
        audio.trackNumber = cursor.getInt(cursor.getColumnIndex("sort"));
        audio.year = cursor.getInt(cursor.getColumnIndex("audio_type"));
        audio.bitrate = cursor.getInt(cursor.getColumnIndex("output_type"));
        audio.channels = cursor.getInt(cursor.getColumnIndex("state"));
        audio.sampleRate = cursor.getInt(cursor.getColumnIndex("viewed"));
        return audio;
    }
}
