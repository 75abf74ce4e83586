/*
 * Drives a microphone recording from the main thread. start2 creates an EncodingRecordTask on its
 * own thread or resumes the existing one, and stop and cancel flag it to save or discard and then
 * wake it. The task reports back through the RecordCallback methods on the recording thread. Those
 * methods turn each event into a handler message that RecordController delivers on the main
 * thread. stop, cancel and onError set recordTask to null, so the next start2 begins a new
 * session.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.app.Application;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;

import audio.dj.mixer.music.mixer.R;

import app.threads.ExecutorPools;
import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;

public class AudioRecorder extends RecordController implements RecordCallback {
    public static final int defaultMode = 0;
    public boolean recording;
    public EncodingRecordTask recordTask;

    @Override
    public final void onError(Exception ex) {
        // When called from the recording thread it re-posts itself, so this state is only changed
        // on the main thread.
        if (ExecutorPools.isMainThread()) {
            recording = false;
            recordTask = null;

            Application app = ActivityTracker.getInstance().application;
            if (app != null) {
                ToastUtils.showResource(app, R.string.failed);
            }

            // Sends a finished message with duration 0 and no path, so the listener gets a null
            // name and nothing is imported.
            Message.obtain(handler, 4, 0, 0, null).sendToTarget();
        } else {
            handler.post(() -> onError(ex));
        }
    }

    @Override
    public final void onProgress(int ms) {
        durationMs = ms;
        long sec = ms / 1000;
        // Posts at most once per whole second: 1990 ms gives 1 and 2010 ms gives 2, so only the
        // second call sends. durationMs still updates on every read.
        if (durationSeconds != sec) {
            durationSeconds = sec;
            Message.obtain(handler, 3, Integer.valueOf(ms)).sendToTarget();
        }
    }

    /**
     * Clears progress messages left over from an earlier session before announcing the start. The
     * state message start2 has just queued (2, recording) stays, so listeners see the recording.
     */
    @Override
    public final void onStart() {
        handler.removeMessages(3);
        Message.obtain(handler, 1).sendToTarget();
    }

    @Override
    public final void onFinished(int durationMs, String outputPath) {
        Message.obtain(handler, 4, durationMs, 0, outputPath).sendToTarget();
    }

    @Override
    public void cancel() {
        if (!ExecutorPools.isMainThread()) {
            handler.post(() -> cancel());
            return;
        }

        if (recordTask != null) {
            recording = false;
            // The loop exits on this flag, and the task then reports onFinished(0, null), which
            // discards the recording.
            recordTask.stopped = true;
            // A paused loop is blocked in lock.wait(). paused must be cleared before notifyAll, or
            // the woken thread would wait again and never see the flag.
            if (recordTask.paused) {
                recordTask.paused = false;
                synchronized (recordTask.lock) {
                    recordTask.lock.notifyAll();
                }
            }
            notifyPaused(false);
            recordTask = null;
        }
    }

    @Override
    public void stop() {
        if (!ExecutorPools.isMainThread()) {
            handler.post(() -> stop());
            return;
        }

        if (recordTask != null) {
            recording = false;
            // The task then flushes the encoder and reports onFinished with the elapsed time and
            // the file path.
            recordTask.saveRequested = true;

            if (recordTask.paused) {
                recordTask.paused = false;
                synchronized (recordTask.lock) {
                    recordTask.lock.notifyAll();
                }
            }

            notifyPaused(false);
            recordTask = null;
        }
    }

    @Override
    public final void start2(String outputPath) {
        if (ExecutorPools.isMainThread()) {
            this.outputPath = outputPath;
            // Only the first call of a session builds the task; later calls while recordTask
            // exists just resume it.
            if (recordTask == null) {
                durationMs = 0;
                durationSeconds = 0L;

                recordTask = new EncodingRecordTask(this);
                recordTask.volume = 1.0F;
                recordTask.callback = this;

                // The new thread starts with paused true, so after setup it waits in captureLoop
                // until the unpause below.
                new Thread(recordTask).start();
            }

            recording = true;
            recordTask.paused = false;
            synchronized (recordTask.lock) {
                recordTask.lock.notifyAll();
            }
            // true here, and false from stop and cancel, is the value listeners receive in
            // onPaused.
            notifyPaused(true);
        } else {
            handler.post(() -> start2(outputPath));
        }
    }

    @SuppressLint("MissingPermission")
    public AudioRecord createAudioRecord(int bufferSize, int channelConfig) {
        // The fixed 44100 Hz matches RecordTask.sampleRate, which the task uses for buffer sizing
        // and elapsed time.
        return new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }
}
