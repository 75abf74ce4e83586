/*
 * Stand-in for com.prisario.audio.AudioMixer of the maker's native codec library (not served by
 * any registry): PCM WAV or MP3 in, PCM WAV or MP3 out.
 */
package com.prisario.audio;

import android.os.Handler;

import java.util.List;

/**
 * Plays all its sources at once from the start and writes their sum (clipped to 16 bits); the
 * result lasts as long as the longest source.
 */
public class AudioMixer extends MultiSourceProcessor {

    public AudioMixer(Handler handler) {
        super(handler);
    }

    @Override
    protected Timeline createTimeline(int outputRate) {
        int[] format = new int[2];
        List<PcmStream> streams = openAll(outputRate, format);
        if (streams == null) {
            return null;
        }
        Timeline timeline = new Timeline(format[0], format[1]);
        for (int i = 0; i < streams.size(); i++) {
            timeline.add(new Timeline.Track(streams.get(i), 0, sources.get(i).gain));
        }
        return timeline;
    }
}
