/*
 * Writes an export to a plain file at audio.filePath and also registers a MediaStore row for it,
 * so the row and the file share one lifecycle. Either open method inserts the row, creates the
 * file and stores the row's id in audio.mediaId. On failure, close removes the row, the file and
 * the app's database entry, then calls MergeQueue's refreshListeners. On success, it records the
 * file size and requests a media scan.
 */
package audio;

import app.audiodb2.AudioRemover;
import app.util.AppUtils;
import audio.ringtone.AudioUtils2;
import app.audio.player.MergeQueue;
import app.headset.util.FileUtils;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a plain file at audio.filePath but still inserts a MediaStore row for it, so close handles
 * both.
 */
public final class FileAudioOutput implements AudioOutputTarget {
    public final Audio audio;
    public FileOutputStream stream;
    public Uri uri;

    public FileAudioOutput(Audio audio) {
        this.audio = audio;
    }

    @Override
    public OutputStream openStream(Context context) throws FileNotFoundException {
        // The insert runs before the file is created, so a failed insert throws a RuntimeException
        // without leaving an empty file on disk.
        uri = AudioUtils2.insertToMediaStore(context, audio);
        if (null == uri) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        FileUtils.createFile(audio.filePath, true);
        stream = new FileOutputStream(audio.filePath);
        audio.mediaId = (int) ContentUris.parseId(uri);
        return stream;
    }

    @Override
    public String openPath(Context context) {
        // Same steps as openStream but no stream is opened, so the stream field stays unset and
        // the caller writes to the returned path.
        uri = AudioUtils2.insertToMediaStore(context, audio);
        if (null == uri) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        FileUtils.createFile(audio.filePath, true);
        audio.mediaId = (int) ContentUris.parseId(uri);
        return audio.filePath;
    }

    @Override
    public void close(Context context, boolean success) {
        AppUtils.closeQuietly(stream);
        // A null uri means no open call got past the insert, so there is nothing to commit or roll
        // back.
        if (uri != null) {
            if (!success) {
                context.getContentResolver().delete(uri, null, null);
                File file1 = new File(audio.filePath);
                FileUtils.deleteRecursive(file1);
                // Creates the shared AudioRemover lazily with a double check under the class lock,
                // so concurrent failures build only one instance.
                if (AudioRemover.instance == null) {
                    synchronized (AudioRemover.class) {
                        if (AudioRemover.instance == null) {
                            AudioRemover.instance = new AudioRemover();
                        }
                    }
                }
                AudioRemover.instance.deleteByPath(audio.filePath);
                MergeQueue.getInstance().refreshListeners();
            } else {
                File file1 = new File(audio.filePath);
                // The size is read after the stream was closed above, so it covers everything
                // written through it.
                audio.fileSize = file1.length();
                MediaScannerConnection.scanFile(context, new String[]{audio.filePath}, null, null);
            }
        }
    }
}
