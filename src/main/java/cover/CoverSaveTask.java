/*
 * Copies an image picked through an intent into the app's covers folder and makes it the cover of
 * one audio item. run first resolves the image URI, streams it to a timestamp-named file, and
 * marks GIF data with a "_gif" name suffix. Only after the copy succeeds does it store the path as
 * album_path through AudioDao, swap the item in both track playlists through the two updaters, and
 * have the PlaylistManager refresh and broadcast an AudioItemPath. Any exception during the copy
 * leaves no path, so a failure toast is shown and nothing else changes.
 */
package cover;

import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import audio.dj.mixer.music.mixer.R;

import app.audiodb.AudioDao;
import app.event.AudioItemPath;
import app.headset.util.FileUtils;
import app.headset.util.ToastUtils;
import app.sound.RecordManager;
import app.util.AppUtils;
import playqueue.QueueController;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class CoverSaveTask implements Runnable {
    public final AudioItem audioItem;
    public final Context context;
    /**
     * Receives notifyChanged and the AudioItemPath broadcast once the cover is stored.
     */
    public final PlaylistManager checker;
    public final Intent intent;

    public CoverSaveTask(PlaylistManager checker, Context context, Intent intent, AudioItem audioItem) {
        this.checker = checker;
        this.context = context;
        this.intent = intent;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        Context context = this.context;
        String coverPath = null;
        // The picked image arrives either as the intent data or as the first clip item
        Uri parsedUri;
        if (intent != null) {
            parsedUri = intent.getData();
            if (parsedUri == null) {
                ClipData clipData = intent.getClipData();
                if (clipData != null && clipData.getItemCount() > 0) {
                    ClipData.Item item = clipData.getItemAt(0);
                    parsedUri = item != null ? item.getUri() : null;
                }
            }
        } else {
            parsedUri = null;
        }
        String coverDir = FileUtils.getAppDataDir() + "covers/";
        // A millisecond timestamp is the file name, so each saved cover gets a new file.
        String fileName = System.currentTimeMillis() + "";
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(parsedUri);
            // Only three bytes are read first, enough to test the GIF signature before the file
            // name is fixed.
            byte[] buffer = new byte[3];
            int size = inputStream.read(buffer);
            // GIF files start with the "GIF" signature
            if (buffer[0] == 'G' && buffer[1] == 'I' && buffer[2] == 'F') {
                fileName = fileName + "_gif";
            }
            File imageFile = new File(coverDir, fileName);
            FileUtils.createFile(imageFile.getAbsolutePath(), true);
            outputStream = new FileOutputStream(imageFile);
            // The header bytes were already consumed from the stream, so they are written first;
            // size limits this to what read actually returned before copyStream appends the rest.
            outputStream.write(buffer, 0, size);
            AppUtils.copyStream(inputStream, outputStream);
            coverPath = imageFile.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Both streams are closed on success and on failure alike.
            AppUtils.closeQuietly(inputStream);
            AppUtils.closeQuietly(outputStream);
        }

        if (coverPath == null) {
            ToastUtils.showResource(context, R.string.failed);
            return;
        }

        AudioDao audioDao = AudioDao.getInstance();
        ContentValues values = new ContentValues();
        values.put("album_path", coverPath);
        audioDao.updateAudio(audioItem.mediaId, values);

        PlaylistManager manager = this.checker;
        RecordManager audioManager = RecordManager.getInstance();
        // Tracks 0 and 1 each keep their own playlist, so the item is replaced in both, each with
        // its own updater carrying the new path.
        QueueController queueController1 = audioManager.getTrack(0).playlist;
        QueueController queueController2 = audioManager.getTrack(1).playlist;
        queueController1.replaceAll(audioItem, new CategoryUpdater(coverPath));
        queueController2.replaceAll(audioItem, new CategoryUpdaterAlt(coverPath));
        manager.notifyChanged();
        manager.broadcastUpdate(new AudioItemPath(audioItem, coverPath));
    }
}
