/*
 * Stand-in for com.prisario.audio.AudioTranscoder of the maker's native codec library (not served
 * by any registry): PCM WAV or MP3 in, PCM WAV or MP3 out.
 */
package com.prisario.audio;

import android.os.Handler;

/**
 * Converts one source (a range of it, with a gain) into the output file at the chosen sample rate.
 */
public class AudioTranscoder extends AudioProcessor {
    private String dataSource;
    private float gain = 1f;
    private int startPos;
    private int duration = -1;

    public AudioTranscoder(Handler handler) {
        super(handler);
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    public void setGain(float gain) {
        this.gain = gain;
    }

    /**
     * Start of the range in milliseconds.
     */
    public void setStartPos(int startMs) {
        startPos = startMs;
    }

    /**
     * Length of the range in milliseconds; not positive means to the end.
     */
    public void setDuration(int durationMs) {
        duration = durationMs;
    }

    @Override
    protected Timeline createTimeline(int outputRate) {
        int[] info = probe(dataSource);
        if (info == null) {
            return null;
        }
        int rate = outputRate > 0 ? outputRate : info[0];
        PcmStream stream = openSource(dataSource, rate, info[1], startPos, duration);
        if (stream == null) {
            return null;
        }
        Timeline timeline = new Timeline(rate, info[1]);
        timeline.add(new Timeline.Track(stream, 0, gain));
        return timeline;
    }
}
