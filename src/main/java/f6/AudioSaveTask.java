/*
 * Used as a Runnable. run calls save, which picks a target file in the folder and lets the
 * AudioSaver copy the recording there unless it is already there. save then deletes the source,
 * fills an AudioItem and inserts it through AudioDao. Any exception or failed step becomes a null
 * result, which is posted to the main thread whenever a callback is set. The saver may rewrite
 * item.filePath and set item.mediaId, and save reads both afterwards.
 */
package f6;

import android.content.Context;
import android.webkit.MimeTypeMap;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.util.Collections;

import app.audiodb.AudioDao;
import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.headset.util.ItemCallback;
import app.headset.util.MainThread;
import app.media.scan.PathTypeClassifier;

/**
 * Saves a recording into one of the app's output folders: copies it with the saver, removes the
 * temporary file, adds the track to the audio table and hands the new item (or null on failure)
 * to the callback on the main thread.
 */
public final class AudioSaveTask implements Runnable {

    public final AudioSaver saver;
    public final String sourcePath;
    public final int duration;
    public final String displayName;
    public final String folderPath;
    public final ItemCallback<AudioItem> callback;

    public AudioSaveTask(AudioSaver saver, String sourcePath, int duration, String displayName,
                         String folderPath, ItemCallback<AudioItem> callback) {
        this.saver = saver;
        this.sourcePath = sourcePath;
        this.duration = duration;
        this.displayName = displayName;
        this.folderPath = folderPath;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Exceptions from save, including those the saver or AudioDao throw, are swallowed here
        // and reported as a null item.
        AudioItem item = null;
        try {
            item = save();
        } catch (Exception ignored) {
        }
        // A final copy so the anonymous Runnable can capture the result.
        final AudioItem result = item;
        // With no callback the work still runs, but nothing is posted.
        if (callback != null) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    callback.onItem(result);
                }
            });
        }
    }

    private AudioItem save() {
        File source = new File(sourcePath);
        // A missing or zero-length recording gives null before any file is touched.
        if (!source.exists() || source.length() == 0) {
            return null;
        }
        String extension = FileUtils.getExtension(sourcePath, true);
        String name = displayName != null ? displayName : FileUtils.getFileName(sourcePath, false);
        // Drops one trailing slash so item.path and the target are built from the same folder
        // string.
        String folder = folderPath.endsWith("/") ? folderPath.substring(0, folderPath.length() - 1) : folderPath;
        // A recording without a chosen name never overwrites an older one: "name (1)", "name (2)".
        File target = new File(folder, name + extension);
        // Example: with name "take" and extension ".m4a", if "take.m4a" and "take (1).m4a" exist,
        // the loop stops at "take (2).m4a". It also stops when the candidate is the source file
        // itself.
        for (int i = 1; displayName == null && target.exists() && !target.equals(source); i++) {
            target = new File(folder, name + " (" + i + ")" + extension);
        }
        String targetPath = target.getAbsolutePath();
        // Fields follow the audio table's columns (see BaseAudioDao.toContentValues).
        AudioItem item = new AudioItem();
        item.filePath = targetPath;
        // When the recording already lies at the target, there is nothing to copy or delete.
        if (!target.equals(source)) {
            String ext = extension.startsWith(".") ? extension.substring(1) : extension;
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
            Context context = ActivityTracker.getInstance().application;
            if (!saver.save(context, sourcePath, targetPath, mimeType != null ? mimeType : "audio/*", item)) {
                return null;
            }
            // The source is deleted only after the saver reported a complete copy; the result of
            // the delete is ignored.
            source.delete();
        }
        item.title = FileUtils.getFileName(targetPath, false);
        // The size is read from item.filePath, which the saver may have set to the path the media
        // library actually used, while the title comes from the requested target.
        item.fileSize = new File(item.filePath).length();
        item.durationMs = duration;
        item.dateAdded = System.currentTimeMillis();
        item.path = folder;
        item.artist = "Unknown";
        item.albumName = "Unknown";
        item.year = 1;
        item.bitrate = new PathTypeClassifier().classify(targetPath);
        item.channels = 0;
        item.sampleRate = 0;
        // Of the two savers, only MediaStoreAudioSaver sets mediaId.
        if (item.mediaId > 0) {
            // The media library's id now names this file: a row left under it is stale.
            AudioDao.getInstance().deleteAudios(Collections.singletonList(item));
        }
        // A failed insert turns the whole save into null even though the file was already copied
        // and the source deleted.
        return AudioDao.getInstance().insertAudio(item) ? item : null;
    }
}
