/*
 * Runs one audio job through an AudioProcessor and mirrors its lifecycle into the stored Audio
 * record, the output target and a ConvertCallback. convert() must run before execute() in
 * subclasses, since it fills the outputPath they hand to the processor. Processor events then
 * arrive as onPrepare, progress updates and one of onCompletion, onError or onCancelled. Each of
 * those three closes the output, unregisters this listener and calls cancelAll on the callback.
 */
package app.convert;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prisario.audio.AudioProcessor;
import com.prisario.ringtone.entity.Audio;

import audio.AudioOutputTarget;
import audio.FileAudioOutput;
import audio.MediaStoreOutput;
import app.audiodb2.AudioUpdater;
import app.audiodb2.AudioWriter;
import app.audio.player.MergeQueue;

public abstract class BaseConvertTask<P extends AudioProcessor> implements ConvertTask<P> {

    public final Context context;
    public final P processor;
    public final Audio audio;

    public final AudioOutputTarget notifier;
    public final ConvertCallback callback;

    public String outputPath;

    public BaseConvertTask(Context context, ConvertCallback callback, P processor, Audio audio) {
        // Only the application context is stored, so a passed Activity is not retained by the
        // task.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.processor = processor;
        this.audio = audio;
        processor.addOnStateListener(this);
        // The output goes to MediaStore on Android R and later, and to a plain file before that.
        notifier = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new MediaStoreOutput(audio)
                : new FileAudioOutput(audio);
    }

    @Override
    public final boolean convert() {
        Audio t = audio;
        try {
            // If opening the output fails, convert returns false before the audio is saved.
            outputPath = notifier.openPath(context);
            // channels tracks the job: it is 1 here, 2 in onPrepare and 0 on completion.
            t.channels = 1;
            if (AudioWriter.instance == null) {
                synchronized (AudioWriter.class) {
                    if (AudioWriter.instance == null) {
                        AudioWriter.instance = new AudioWriter();
                    }
                }
            }
            AudioWriter.instance.save(t);
            MergeQueue.getInstance().refreshListeners();
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from openPath, the writer or the queue refresh is printed and returned
            // as false rather than thrown.
            return false;
        }

        return true;
    }

    @Override
    public final Audio getAudio() {
        return audio;
    }

    @Override
    public final void dismissNotification() {
        notifier.close(context, false);
    }

    @Override
    public final void cancel() {
        processor.cancel();
    }

    @Override
    public final void onCancelled(AudioProcessor processor) {
        notifier.close(context, false);
        callback.onTaskCancelled(audio);
        this.processor.removeOnStateListener(this);
        callback.cancelAll();
    }

    @Override
    public final void onCompletion(AudioProcessor processor) {
        // Only completion closes the output with true.
        notifier.close(context, true);
        Audio t = audio;
        t.channels = 0;
        ContentValues values = new ContentValues();
        // duration stays -1 if reading fails or the metadata is missing, so the check below leaves
        // durationMs and the duration column untouched.
        int duration = -1;
        String path = t.filePath;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (duration > 0) {
            t.durationMs = duration;
            values.put("duration", duration);
        }
        long size = t.fileSize;
        // state 0 and size are always written, and duration only when it was read; for example, a
        // 3500 ms file also adds duration 3500.
        values.put("state", 0);
        values.put("size", size);
        AudioUpdater.getInstance().updateById(t.mediaId, values);
        MergeQueue.getInstance().refreshListeners();
        callback.onTaskSucceeded(t);
        this.processor.removeOnStateListener(this);
        callback.cancelAll();
    }

    @Override
    public final void onError(AudioProcessor processor, int error) {
        notifier.close(context, false);
        callback.onError(audio, error);
        this.processor.removeOnStateListener(this);
        callback.cancelAll();
    }

    @Override
    public final void onPrepare(AudioProcessor processor) {
        Audio t = audio;
        t.channels = 2;
        AudioUpdater updater = AudioUpdater.getInstance();
        ContentValues values = new ContentValues();
        // state 2 marks the record as processing, and onCompletion resets it to 0.
        values.put("state", 2);
        updater.updateById(t.mediaId, values);
        MergeQueue.getInstance().refreshListeners();
        // The callback's onComplete fires at the start, not the end; ConvertManager uses it to
        // show a 0% notification.
        callback.onComplete(t);
    }

    @Override
    public final void onUpdateProgress(AudioProcessor processor, int progress) {
        callback.onProgress(audio, progress);
    }

}
