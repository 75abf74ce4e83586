/*
 * AudioSaver for scoped storage. It inserts a pending MediaStore row, streams the source into the
 * row's content URI, then clears IS_PENDING. Every failure before publishing returns false, and
 * once a row exists it is deleted so no empty entry is left. On success, item.mediaId comes from
 * the URI and item.filePath from the DATA column when present. Exceptions from the publish update
 * or the path query are not caught here; they reach AudioSaveTask.run, which reports null.
 */
package f6;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppUtils;

/**
 * Scoped storage (API 30+): creates the entry through MediaStore under the public Music folder,
 * writes the data while the entry is pending, then publishes it.
 */
public final class MediaStoreAudioSaver implements AudioSaver {

    @Override
    public final boolean save(Context context, String sourcePath, String targetPath, String mimeType, AudioItem item) {
        ContentResolver resolver = context.getContentResolver();
        File target = new File(targetPath);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, target.getName());
        values.put(MediaStore.Audio.Media.MIME_TYPE, mimeType);
        values.put(MediaStore.Audio.Media.RELATIVE_PATH, relativePath(target.getParent()));
        // A pending entry stays hidden from other apps until IS_PENDING is cleared below.
        values.put(MediaStore.Audio.Media.IS_PENDING, 1);
        Uri uri;
        try {
            // A throwing insert is treated like a null URI: the method returns false and there is
            // no row to clean up.
            uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            uri = null;
        }
        if (uri == null) {
            return false;
        }
        InputStream input = null;
        OutputStream output = null;
        boolean copied = false;
        try {
            input = new FileInputStream(sourcePath);
            output = resolver.openOutputStream(uri);
            // A null stream leaves copied false, so the row is deleted just as after an exception.
            if (output != null) {
                AppUtils.copyStream(input, output);
                copied = true;
            }
        } catch (Exception e) {
            copied = false;
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }
        if (!copied) {
            // Removes the pending row so a failed save leaves no empty media entry behind.
            resolver.delete(uri, null, null);
            return false;
        }
        ContentValues publish = new ContentValues();
        publish.put(MediaStore.Audio.Media.IS_PENDING, 0);
        resolver.update(uri, publish, null, null);
        // The media library may store the file under another name than the one asked for.
        item.mediaId = ContentUris.parseId(uri);
        item.filePath = targetPath;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                item.filePath = cursor.getString(0);
            }
        }
        return true;
    }

    /**
     * The folder relative to the external storage root, e.g. "Music/DJStudio/Output/".
     */
    private static String relativePath(String folder) {
        // Example: with root "/storage/emulated/0/", the folder "/storage/emulated/0/Music/Rec"
        // gives "Music/Rec/". A null folder, or one outside the root, gives "Music/" from
        // DIRECTORY_MUSIC.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        String relative = folder != null && folder.startsWith(root) ? folder.substring(root.length()) : Environment.DIRECTORY_MUSIC;
        return relative.endsWith("/") ? relative : relative + "/";
    }
}
