/*
 * Writes an export straight into a MediaStore entry through the content resolver. openStream
 * returns an OutputStream on the new entry's URI, and openPath returns a path derived from a
 * writable file descriptor. Both store the entry's id in audio.mediaId. On failure, close deletes
 * the entry and the app's database record, then calls MergeQueue's refreshListeners. On success,
 * it records the size of audio.filePath and requests a media scan.
 */
package audio;

import app.audiodb2.AudioRemover;
import app.util.AppUtils;
import audio.ringtone.AudioUtils2;
import app.audio.player.MergeQueue;

import android.content.ContentUris;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.prisario.audio.AudioUtils;
import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public final class MediaStoreOutput implements AudioOutputTarget {
    public final Audio audio;
    public Uri uri;
    public OutputStream stream;
    public ParcelFileDescriptor descriptor;

    public MediaStoreOutput(Audio audio) {
        this.audio = audio;
    }

    @Override
    public OutputStream openStream(Context context) throws FileNotFoundException {
        uri = AudioUtils2.insertToMediaStore(context, audio);
        if (null == uri) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        // If opening fails, the row inserted just above stays in place until close with success
        // false deletes it through uri.
        stream = context.getContentResolver().openOutputStream(uri);
        if (null == stream) {
            throw new RuntimeException("Failed to open OutputStream.");
        }
        audio.mediaId = (int) ContentUris.parseId(uri);
        return stream;
    }

    @Override
    public String openPath(Context context) throws FileNotFoundException {
        uri = AudioUtils2.insertToMediaStore(context, audio);
        if (null == uri) {
            throw new RuntimeException("Failed to insert Audio into MediaStore.");
        }
        // Mode "w" opens the new entry for writing.
        descriptor = context.getContentResolver().openFileDescriptor(uri, "w");
        if (null == descriptor) {
            throw new RuntimeException("Failed to open OutputStream.");
        }
        audio.mediaId = (int) ContentUris.parseId(uri);
        Log.d("TAG", "open2: "+ContentUris.parseId(uri));
        // The returned path is derived from the descriptor, which stays open until close releases
        // it.
        return AudioUtils.getOptimizedPath(descriptor);
    }

    @Override
    public void close(Context context, boolean success) {
        // Each open method sets only one of stream and descriptor, and close cannot tell which one
        // ran, so both are closed.
        AppUtils.closeQuietly(stream);
        AppUtils.closeQuietly(descriptor);
        if (uri != null) {
            if (!success) {

                // Unlike FileAudioOutput, no file is deleted by path here; removing the URI is
                // what discards the written data.
                context.getContentResolver().delete(uri, null, null);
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
                // The size is read from audio.filePath rather than through the URI.
                final File file = new File(audio.filePath);
                audio.fileSize = file.length();

                MediaScannerConnection.scanFile(context, new String[]{audio.filePath}, null, null);
            }
        }
    }
}
