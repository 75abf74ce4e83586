/*
 * Stand-in for part of the maker's native codec library com.prisario.audio (not served by any
 * registry): the source list shared by AudioMerger and AudioMixer.
 */
package com.prisario.audio;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the sources (path, range in ms, gain) of a merge or mix and opens them at one common
 * rate (the set one, else the first source's) and channel count (the widest source's).
 */
abstract class MultiSourceProcessor extends AudioProcessor {

    static final class Source {
        final String path;
        final int startPos;
        final int duration;
        final float gain;

        Source(String path, int startPos, int duration, float gain) {
            this.path = path;
            this.startPos = startPos;
            this.duration = duration;
            this.gain = gain;
        }
    }

    final List<Source> sources = new ArrayList<>();

    MultiSourceProcessor(Handler handler) {
        super(handler);
    }

    /**
     * Adds a source: startPos and duration in milliseconds (duration not positive: to the end).
     */
    public void addAudioSource(String path, int startPos, int duration, float gain) {
        sources.add(new Source(path, startPos, duration, gain));
    }

    /**
     * Opens every source, or returns null (closing what was opened) when one fails.
     */
    final List<PcmStream> openAll(int outputRate, int[] format) {
        int rate = outputRate;
        int channels = 1;
        for (Source s : sources) {
            int[] info = probe(s.path);
            if (info == null) {
                return null;
            }
            if (rate <= 0) {
                rate = info[0];
            }
            channels = Math.max(channels, info[1]);
        }
        format[0] = rate > 0 ? rate : 44100;
        format[1] = channels;
        List<PcmStream> streams = new ArrayList<>();
        for (Source s : sources) {
            PcmStream stream = openSource(s.path, format[0], channels, s.startPos, s.duration);
            if (stream == null) {
                for (PcmStream open : streams) {
                    try {
                        open.close();
                    } catch (java.io.IOException ignored) {
                    }
                }
                return null;
            }
            streams.add(stream);
        }
        return streams;
    }
}
