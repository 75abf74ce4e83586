/*
 * AudioSaver that writes the file directly: it creates the target folder, copies the bytes with
 * plain streams and removes a partial target on failure, then queues a media scan. It never sets
 * item.mediaId, so AudioSaveTask skips its stale-row cleanup.
 */
package f6;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppUtils;

/**
 * Before scoped storage: copies the file directly and asks the media scanner to index it.
 */
public final class LegacyAudioSaver implements AudioSaver {

    @Override
    public final boolean save(Context context, String sourcePath, String targetPath, String mimeType, AudioItem item) {
        File target = new File(targetPath);
        File parent = target.getParentFile();
        // A folder that is missing and cannot be created fails before any file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourcePath);
            output = new FileOutputStream(target);
            AppUtils.copyStream(input, output);
        } catch (Exception e) {
            // Closing output before the delete releases the partial file; nulling it keeps finally
            // from closing it a second time.
            AppUtils.closeQuietly(output);
            output = null;
            target.delete();
            return false;
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
        }
        // The scan is asynchronous and has no callback, so true means the file was copied, not
        // that it is already indexed.
        MediaScannerConnection.scanFile(context, new String[]{targetPath}, new String[]{mimeType}, null);
        item.filePath = targetPath;
        return true;
    }
}
