/*
 * Stand-in for com.prisario.audio.AudioMerger of the maker's native codec library (not served by
 * any registry): PCM WAV or MP3 in, PCM WAV or MP3 out.
 */
package com.prisario.audio;

import android.os.Handler;

import java.util.List;

/**
 * Joins its sources one after another, either with a silent gap (setIntervalSecond) or
 * overlapping with a cross-fade (setCrossSecond).
 */
public class AudioMerger extends MultiSourceProcessor {
    private float intervalSecond;
    private float crossSecond;

    public AudioMerger(Handler handler) {
        super(handler);
    }

    /**
     * Silence between two sources, in seconds.
     */
    public void setIntervalSecond(float seconds) {
        intervalSecond = Math.max(0f, seconds);
        crossSecond = 0f;
    }

    /**
     * Overlap of two sources, cross-faded, in seconds.
     */
    public void setCrossSecond(float seconds) {
        crossSecond = Math.max(0f, seconds);
        intervalSecond = 0f;
    }

    @Override
    protected Timeline createTimeline(int outputRate) {
        int[] format = new int[2];
        List<PcmStream> streams = openAll(outputRate, format);
        if (streams == null) {
            return null;
        }
        Timeline timeline = new Timeline(format[0], format[1]);
        long gap = (long) (intervalSecond * format[0]);
        long cross = (long) (crossSecond * format[0]);
        Timeline.Track previous = null;
        for (int i = 0; i < streams.size(); i++) {
            PcmStream stream = streams.get(i);
            float gain = sources.get(i).gain;
            Timeline.Track track;
            if (previous == null) {
                track = new Timeline.Track(stream, 0, gain);
            } else {
                long length = stream.totalOutputFrames();
                long overlap = Math.min(cross, Math.min(previous.length, length));
                track = new Timeline.Track(stream, previous.start + previous.length + gap - overlap, gain);
                if (overlap > 0) {
                    previous.fadeOutFrames = overlap;
                    track.fadeInFrames = overlap;
                }
            }
            timeline.add(track);
            previous = track;
        }
        return timeline;
    }
}
