/*
 * Shared base for the audio DAOs. Each instance binds to one process-wide PlaylistDatabaseHolder,
 * created lazily under a class lock. It offers open and close helpers plus two mappers between
 * AudioItem and the audio table's columns. Subclasses call getDatabase before their work and
 * closeHelper in finally, so each operation pairs one open with one close. toContentValues and
 * fromCursor pair columns with fields the same way, so a written row reads back into the same
 * fields; only _id is read but never written here.
 */
package app.audiodb;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;

import app.playlist.PlaylistDatabaseHolder;

@SuppressLint("Range")
public abstract class BaseAudioDao {

    /**
     * The same holder object is used in every subclass instance, so all DAO singletons share one
     * database.
     */
    public final PlaylistDatabaseHolder dbHelper;

    public BaseAudioDao() {
        if (PlaylistDatabaseHolder.instance == null) {
            synchronized (PlaylistDatabaseHolder.class) {
                if (PlaylistDatabaseHolder.instance == null) {
                    PlaylistDatabaseHolder.instance = new PlaylistDatabaseHolder();
                }
            }
        }
        dbHelper = PlaylistDatabaseHolder.instance;
    }

    public static ContentValues toContentValues(AudioItem audio) {
        ContentValues values = new ContentValues();
        // String.valueOf turns a null title or path into the text "null" instead of SQL NULL.
        values.put("title", String.valueOf(audio.title));
        values.put("path", String.valueOf(audio.filePath));
        values.put("size", audio.fileSize);
        values.put("duration", audio.durationMs);
        values.put("date", audio.dateAdded);
        values.put("folder", audio.path);
        values.put("artist", audio.artist);
        values.put("album", audio.albumName);
        values.put("album_path", audio.folder);
        values.put("album_id", audio.albumId);
        values.put("initial_bpm", audio.initialBpm);
        values.put("bpm", audio.bpm);
        values.put("sort", audio.trackNumber);

        // These four columns carry year, bitrate, channels and sample rate; fromCursor reads them
        // back through the same pairing.
        values.put("audio_type", audio.year);
        values.put("output_type", audio.bitrate);
        values.put("state", audio.channels);
        values.put("viewed", audio.sampleRate);
        return values;
    }

    public static AudioItem fromCursor(Cursor cursor) {
        AudioItem audio = new AudioItem();
        audio.mediaId = cursor.getInt(cursor.getColumnIndex("_id"));
        audio.title = cursor.getString(cursor.getColumnIndex("title"));
        audio.filePath = cursor.getString(cursor.getColumnIndex("path"));
        audio.fileSize = cursor.getLong(cursor.getColumnIndex("size"));
        audio.durationMs = cursor.getInt(cursor.getColumnIndex("duration"));
        audio.dateAdded = cursor.getLong(cursor.getColumnIndex("date"));
        audio.path = cursor.getString(cursor.getColumnIndex("folder"));
        audio.artist = cursor.getString(cursor.getColumnIndex("artist"));
        audio.albumName = cursor.getString(cursor.getColumnIndex("album"));
        audio.folder = cursor.getString(cursor.getColumnIndex("album_path"));
        audio.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        audio.initialBpm = cursor.getFloat(cursor.getColumnIndex("initial_bpm"));
        audio.bpm = cursor.getFloat(cursor.getColumnIndex("bpm"));
        audio.trackNumber = cursor.getInt(cursor.getColumnIndex("sort"));

        audio.year = cursor.getInt(cursor.getColumnIndex("audio_type"));
        audio.bitrate = cursor.getInt(cursor.getColumnIndex("output_type"));
        audio.channels = cursor.getInt(cursor.getColumnIndex("state"));
        audio.sampleRate = cursor.getInt(cursor.getColumnIndex("viewed"));

        // When the cursor carries a map_sort column, its value overrides the one read from sort;
        // getColumnIndex returns -1 when the column is absent, leaving trackNumber as read from
        // sort.
        int mapSortIndex = cursor.getColumnIndex("map_sort");
        if (mapSortIndex != -1) {
            audio.trackNumber = cursor.getInt(mapSortIndex);
        }
        return audio;
    }

    public final void closeHelper() {
        // Closes under the holder's monitor, which serialises closes from all the DAO singletons
        // that share this holder.
        synchronized (dbHelper) {
            dbHelper.database.closeDatabase();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return dbHelper.database.openDatabase();
    }
}
