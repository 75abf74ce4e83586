/*
 * Stand-in for com.prisario.audio.AudioProcessor of the maker's native codec library (not served
 * by any registry). It renders PCM WAV and MP3 sources into a 16-bit PCM WAV or an MP3 file for
 * real; other sources, or a chosen output format other than WAV and MP3 (AAC, FLAC, M4A), end
 * through onError. A job with no chosen format (merge and mix) is written in the format its file
 * name gives: MP3 for .mp3, else WAV.
 */
package com.prisario.audio;

import android.os.Handler;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the audio jobs (transcode, merge, mix): common settings (fades in seconds, tempo,
 * output format, bit rate, sample rate), a background run started by process(outputPath), and
 * state callbacks to the registered listeners, posted to the handler given at construction or
 * called on the worker thread when it is null.
 */
public abstract class AudioProcessor {

    /** A source could not be opened or is neither PCM WAV nor MP3. */
    public static final int ERROR_SOURCE = -1;
    /** The output format can't be written (only WAV and MP3 can). */
    public static final int ERROR_OUTPUT_FORMAT = -2;
    /** Writing the output failed. */
    public static final int ERROR_IO = -3;
    /** Nothing to process. */
    public static final int ERROR_NO_SOURCE = -4;

    /** Output format codes of setAudioFormat. */
    public static final int FORMAT_WAV = 1;
    public static final int FORMAT_MP3 = 2;

    /**
     * Receives the state of a run.
     */
    public interface OnStateListener {
        void onPrepare(AudioProcessor processor);

        void onUpdateProgress(AudioProcessor processor, int progress);

        void onCompletion(AudioProcessor processor);

        void onError(AudioProcessor processor, int error);

        void onCancelled(AudioProcessor processor);
    }

    private final Handler handler;
    private final CopyOnWriteArrayList<OnStateListener> listeners = new CopyOnWriteArrayList<>();
    protected float fadeIn;
    protected float fadeOut;
    protected float tempo = 1f;
    /** 0 until set: the output file's name then chooses MP3 (.mp3) or PCM WAV. */
    protected int audioFormat;
    protected int bitrate;
    /** 0 until set: the output then keeps the first source's rate. */
    protected int sampleRate;
    private volatile boolean cancelled;
    private Thread worker;

    protected AudioProcessor(Handler handler) {
        this.handler = handler;
    }

    public void addOnStateListener(OnStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnStateListener(OnStateListener listener) {
        listeners.remove(listener);
    }

    public void setFadeIn(float seconds) {
        fadeIn = Math.max(0f, seconds);
    }

    public void setFadeOut(float seconds) {
        fadeOut = Math.max(0f, seconds);
    }

    /**
     * Playback speed of the result: 2 plays twice as fast (and half as long).
     */
    public void setTempo(float tempo) {
        this.tempo = tempo > 0f ? tempo : 1f;
    }

    /**
     * 1 wav, 2 mp3, 3 aac, 4 flac, 5 m4a.
     */
    public void setAudioFormat(int format) {
        audioFormat = format;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Asks a running job to stop; it ends with onCancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Starts rendering into outputPath on a background thread.
     */
    public void process(final String outputPath) {
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runJob(outputPath);
            }
        }, getClass().getSimpleName());
        worker.start();
    }

    /**
     * Builds the time line of the job at the given output rate (0: the first source's rate), or
     * returns null when a source can't be opened.
     */
    protected abstract Timeline createTimeline(int outputRate);

    private void runJob(String outputPath) {
        post(0, 0);
        boolean mp3 = audioFormat == FORMAT_MP3 || (audioFormat == 0 && PcmWav.isMp3Path(outputPath));
        if (outputPath == null || (audioFormat != 0 && audioFormat != FORMAT_WAV && !mp3)) {
            post(3, ERROR_OUTPUT_FORMAT);
            return;
        }
        Timeline timeline = createTimeline(sampleRate);
        if (timeline == null) {
            post(3, ERROR_SOURCE);
            return;
        }
        if (timeline.tracks.isEmpty()) {
            timeline.close();
            post(3, ERROR_NO_SOURCE);
            return;
        }
        PcmWav.Writer writer = null;
        try {
            writer = mp3 ? new PcmWav.Writer(outputPath, timeline.rate, timeline.channels, bitrate)
                    : new PcmWav.Writer(outputPath, timeline.rate, timeline.channels);
            int ch = timeline.channels;
            long sourceTotal = Math.max(1, timeline.totalFrames());
            long total = (long) Math.ceil(sourceTotal / (double) tempo);
            long fadeInFrames = (long) (fadeIn * timeline.rate);
            long fadeOutFrames = (long) (fadeOut * timeline.rate);
            short[] in = new short[4096 * ch];
            short[] out = new short[4096 * ch];
            // Tempo resamples the rendered line: out frame k reads source frame k * tempo.
            double pos = 0;
            long baseFrame = 0;
            int inFrames = timeline.read(in, 4096);
            short[] carry = new short[ch];
            boolean haveCarry = false;
            long written = 0;
            int lastPercent = -1;
            while (inFrames > 0) {
                if (cancelled) {
                    break;
                }
                int n = 0;
                while (n < 4096) {
                    long idx = (long) Math.floor(pos) - baseFrame;
                    if (idx + 1 >= inFrames) {
                        break;
                    }
                    float frac = (float) (pos - Math.floor(pos));
                    for (int c = 0; c < ch; c++) {
                        float a = idx < 0 ? carry[c] : in[(int) idx * ch + c];
                        float b = in[(int) (idx + 1) * ch + c];
                        out[n * ch + c] = PcmWav.clip(a + (b - a) * frac);
                    }
                    n++;
                    pos += tempo;
                }
                for (int f = 0; f < n; f++) {
                    long k = written + f;
                    float w = 1f;
                    if (fadeInFrames > 0 && k < fadeInFrames) {
                        w *= k / (float) fadeInFrames;
                    }
                    long fromEnd = total - 1 - k;
                    if (fadeOutFrames > 0 && fromEnd < fadeOutFrames) {
                        w *= Math.max(0, fromEnd) / (float) fadeOutFrames;
                    }
                    if (w != 1f) {
                        for (int c = 0; c < ch; c++) {
                            out[f * ch + c] = PcmWav.clip(out[f * ch + c] * w);
                        }
                    }
                }
                writer.write(out, n * ch);
                written += n;
                int percent = (int) Math.min(100, written * 100 / Math.max(1, total));
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(1, percent);
                }
                long idx = (long) Math.floor(pos) - baseFrame;
                if (idx + 1 >= inFrames) {
                    // Keeps the last frame for interpolation across the block edge.
                    System.arraycopy(in, (inFrames - 1) * ch, carry, 0, ch);
                    haveCarry = true;
                    baseFrame += inFrames;
                    inFrames = timeline.read(in, 4096);
                    if (inFrames <= 0 && haveCarry && written < total) {
                        // The very last source frame is written as it is.
                        writer.write(carry, ch);
                        written++;
                    }
                }
            }
            writer.close();
            writer = null;
            timeline.close();
            if (cancelled) {
                post(4, 0);
            } else {
                if (lastPercent != 100) {
                    post(1, 100);
                }
                post(2, 0);
            }
        } catch (IOException e) {
            timeline.close();
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            post(3, ERROR_IO);
        }
    }

    /**
     * Opens a source for the time line at rate/channels (0: its own), limited to startMs and
     * durationMs (not positive: to the end).
     */
    static PcmStream openSource(String path, int rate, int channels, long startMs, long durationMs) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        return PcmStream.open(path, rate, channels, startMs, durationMs);
    }

    /**
     * Returns {sample rate, channels} of a PCM WAV or MP3 file, or null when it is neither.
     */
    static int[] probe(String path) {
        PcmWav.Reader reader = path != null && new File(path).isFile() ? PcmWav.open(path) : null;
        if (reader == null) {
            return null;
        }
        int[] info = {reader.sampleRate, reader.channels};
        try {
            reader.close();
        } catch (IOException ignored) {
        }
        return info;
    }

    private void post(final int what, final int arg) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                for (OnStateListener l : listeners) {
                    switch (what) {
                        case 0:
                            l.onPrepare(AudioProcessor.this);
                            break;
                        case 1:
                            l.onUpdateProgress(AudioProcessor.this, arg);
                            break;
                        case 2:
                            l.onCompletion(AudioProcessor.this);
                            break;
                        case 3:
                            l.onError(AudioProcessor.this, arg);
                            break;
                        default:
                            l.onCancelled(AudioProcessor.this);
                            break;
                    }
                }
            }
        };
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }
}
