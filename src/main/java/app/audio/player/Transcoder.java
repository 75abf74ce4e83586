package app.audio.player;

import android.media.MediaPlayer;

import app.headset.util.FileUtils;
import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import codec.AudioConverter;
import codec.CodecListener;
import codec.ResampleConfig;
import codec.WaveDecodeException;
import com.prisario.ringtone.entity.Audio;
import app.storage.BitUtils;
import text.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Converts audios that {@code MediaPlayer} cannot open (and WMA files) to WAV
 * files under {@code <root>/Transcode/} and reports progress to listeners.
 */
public final class Transcoder implements CodecListener<Audio> {

    /** Progress fan-out plus aggregate completion events. */
    public interface TranscodeListener {
        /** Conversion of a single audio began. */
        void onAudioStart(Audio audio);

        /** Conversion progress of an audio. */
        void onAudioProgress(Audio audio, int progress);

        /** An audio failed to convert, or {@code null} when the run stops early. */
        void onAudioFailed(Audio audio);

        /** The run ended with an exception after being cancelled. */
        void onTranscodeError();

        /** Reports the processed copies of the audios. */
        void onTranscodeFinished(List audios);
    }

    /**
     * Iterated by the posted notify runnables. addListener() skips duplicates.
     */
    public final ArrayList listeners = new ArrayList();

    /** Single-flight gate. */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /** Cooperative cancellation flag polled before each step. */
    public boolean cancelled;

    /** True after a purge has run for the current process. */
    public static boolean cleanedUp;

    /**
     * Works on Audio.copy() results, and all fields below are set on those copies. Finished is
     * posted even after a break.
     */
    public static void transcodeAll(Transcoder transcoder, List audios, boolean skipOnError) {
        ArrayList clones = new ArrayList(audios.size());
        Iterator it = audios.iterator();
        while (it.hasNext()) {
            clones.add(((Audio) it.next()).copy());
        }

        // One probe is reused for every file. It is reset after each attempt so the next
        // setDataSource() call is allowed, and released in finally.
        MediaPlayer probe = new MediaPlayer();
        try {
            Iterator it2 = clones.iterator();
            while (it2.hasNext()) {
                Audio audio = (Audio) it2.next();

                // Honor cancel between files.
                if (transcoder.cancelled) {
                    throw new IllegalStateException();
                }

                FileUtils.getExtension(audio.filePath, false);
                // Files ending in "wma" are always converted. Others are probed, and if they open
                // they are kept as they are, with durationMs set to their length.
                if (!audio.filePath.endsWith("wma")) {
                    boolean alreadyPlayable;
                    try {
                        probe.setDataSource(audio.filePath);
                        probe.prepare();
                        audio.durationMs = probe.getDuration();
                        probe.reset();
                        alreadyPlayable = true;
                    } catch (Exception e) {
                        probe.reset();
                        alreadyPlayable = false;
                    }
                    if (alreadyPlayable) continue;
                }

                // Honor cancel between files.
                if (transcoder.cancelled) {
                    throw new IllegalStateException();
                }

                String transcodedPath = getOutputPath(audio);
                File transcodedFile = new File(transcodedPath);

                // An earlier output is reused if it opens. mimeType gets the original path and
                // path gets the WAV path.
                if (transcodedFile.exists()) {
                    String fromDisk = transcodedFile.getAbsolutePath();
                    boolean ok;
                    try {
                        probe.setDataSource(fromDisk);
                        probe.prepare();
                        audio.durationMs = probe.getDuration();
                        probe.reset();
                        ok = true;
                    } catch (Exception e) {
                        ok = false;
                        probe.reset();
                    }
                    if (ok) {
                        audio.mimeType = audio.filePath;
                        audio.filePath = transcodedFile.getAbsolutePath();
                        continue;
                    }
                }

                if (!transcoder.cancelled) {
                    try {
                        MainThread.getInstance()
                                .post(new NotifyStartRunnable(transcoder, audio));
                        new AudioConverter(0).convert(audio, transcodedFile, new ResampleConfig(), transcoder);
                        audio.mimeType = audio.filePath;
                        audio.filePath = transcodedFile.getAbsolutePath();
                    } catch (WaveDecodeException exception) {
                        // Rethrown when cancelled so TranscodeTask reports an error. Otherwise the
                        // audio is reported failed, and without skipOnError a null failure follows
                        // and the loop stops.
                        if (transcoder.cancelled) throw exception;
                        MainThread.getInstance()
                                .post(new NotifyFailedRunnable2(transcoder, audio));
                        if (!skipOnError) {
                            MainThread.getInstance()
                                    .post(new NotifyFailedRunnable2(transcoder, null));
                            break;
                        }
                    }
                    continue;
                }

                // Reached only when cancel was set after the second check.
                throw new IllegalStateException();
            }

            MainThread.getInstance().post(new NotifyFinishedRunnable(transcoder, clones));
        } finally {
            try {
                probe.reset();
                probe.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** One-shot cleanup: drop transcode outputs older than five days. */
    public static void deleteStaleFiles() {
        if (cleanedUp) return;
        // Set before the purge, so a failing purge is not retried in this process.
        cleanedUp = true;
        try {
            String root = BitUtils.getRootDir() + "Transcode/";
            File[] children = new File(root).listFiles();
            long now = new Date().getTime();
            if (children != null) {
                for (File child : children) {
                    // 432000000 ms = 5 × 24 × 3600 × 1000, which is five days.
                    if (now - child.lastModified() > 432000000L) {
                        FileUtils.deleteRecursive(child);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The output name comes from the source's base name plus a hash of its full path. The folder
     * is created on demand.
     */
    public static String getOutputPath(Audio audio) {
        String baseName = BitUtils.getBaseName(audio.filePath) + "_"
                + Integer.toHexString(audio.filePath.hashCode());
        String dir = BitUtils.getRootDir() + "Transcode/";
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return StringUtils.concatPath(dir, baseName, ".wav");
    }

    /** AudioConverter progress callback. */
    @Override
    public final void notify(int percent, Audio item) {
        // Posted so listeners receive progress on MainThread rather than on the converter's
        // thread.
        MainThread.getInstance().post(new NotifyProgressRunnable(this, item, percent));
    }

    /** Polled by AudioConverter to honor cancel. */
    @Override
    public final boolean isCancelled() {
        return cancelled;
    }

    public final void addListener(TranscodeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Single-flight: silently no-ops if a previous run is still active. */
    public final void startTranscode(ArrayList audios) {
        // An empty list returns without touching running. getAndSet claims the gate atomically,
        // and only the winner clears cancelled.
        if (audios.isEmpty() || running.getAndSet(true)) return;
        cancelled = false;
        ExecutorPools.getIoPool().execute(new TranscodeTask(this, audios));
    }

}
