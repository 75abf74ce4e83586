/*
 * Base of the encoding task. It fixes the capture format at 44100 Hz stereo and holds the elapsed
 * time and gain that captureLoop reads. It forwards each RecordCallback event to the callback
 * field, dropping the event when that field is null. It also picks a unique output file for each
 * recording.
 */
package app.recorder;

import java.io.File;

import text.StringUtils;
import app.headset.util.FileUtils;
import app.headset.util.TimeUtils;

public abstract class RecordTask<Params> extends AudioCaptureTask<Params> implements RecordCallback {
    public int elapsedMs;
    public float volume = 1.0F;
    public RecordCallback callback;

    public final int sampleRate;
    public final int channels;

    public RecordTask() {
        this.sampleRate = 44100;
        this.channels = 2;
    }

    @Override
    public final void onError(Exception e) {
        if (this.callback != null) {
            this.callback.onError(e);
        }
    }

    @Override
    public final void onProgress(int progress) {
        if (this.callback != null) {
            this.callback.onProgress(progress);
        }
    }

    @Override
    public final void onStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }
    }

    @Override
    public final void onFinished(int duration, String path) {
        if (this.callback != null) {
            this.callback.onFinished(duration, path);
        }
    }

    public static String createOutputPath(String extension) {
        String folder = FileUtils.getAppDataDir() + "record/";

        File directory = new File(folder);
        if (!directory.exists()) {
            directory.mkdirs();
        } else if (!directory.isDirectory()) {
            FileUtils.deleteRecursive(directory);
            directory.mkdirs();
        }

        // Names have one-second resolution, so two recordings in the same second clash; the loop
        // below then appends _1, _2 and so on. The extension already includes its dot, as
        // EncodingRecordTask passes it.
        String baseName = "Record-" + TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
        String full = StringUtils.concat(folder, baseName, extension);

        int idx = 1;
        while (new File(full).exists()) {
            full = folder + baseName + "_" + idx + extension;
            idx++;
        }
        return full;
    }
}
