/*
 * Stand-in for part of the native audio codec library of com.prisario.audio (not served by any
 * registry): the rendering core behind AudioTranscoder, AudioMerger and AudioMixer.
 */
package com.prisario.audio;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays decoded PCM streams out on one time line (each from a start frame, with its own gain and
 * linear fade in/out at its edges) and renders their sum as 16-bit frames.
 */
final class Timeline implements Closeable {

    static final class Track {
        final PcmStream stream;
        final long start;
        final long length;
        final float gain;
        long fadeInFrames;
        long fadeOutFrames;
        long consumed;

        Track(PcmStream stream, long start, float gain) {
            this.stream = stream;
            this.start = start;
            this.length = stream.totalOutputFrames();
            this.gain = gain;
        }

        float weight(long local) {
            float w = gain;
            if (fadeInFrames > 0 && local < fadeInFrames) {
                w *= local / (float) fadeInFrames;
            }
            long fromEnd = length - 1 - local;
            if (fadeOutFrames > 0 && fromEnd < fadeOutFrames) {
                w *= fromEnd / (float) fadeOutFrames;
            }
            return w;
        }
    }

    final int rate;
    final int channels;
    final List<Track> tracks = new ArrayList<>();
    long position;

    Timeline(int rate, int channels) {
        this.rate = rate;
        this.channels = channels;
    }

    void add(Track track) {
        tracks.add(track);
    }

    long totalFrames() {
        long end = 0;
        for (Track t : tracks) {
            end = Math.max(end, t.start + t.length);
        }
        return end;
    }

    /**
     * Renders up to frames frames into out; returns the count, 0 once every track has ended.
     */
    int read(short[] out, int frames) throws IOException {
        long total = totalFrames();
        int n = (int) Math.min(frames, total - position);
        if (n <= 0) {
            return 0;
        }
        float[] mix = new float[n * channels];
        short[] buffer = new short[n * channels];
        for (Track t : tracks) {
            long from = Math.max(position, t.start);
            long to = Math.min(position + n, t.start + t.length);
            if (from >= to) {
                continue;
            }
            int want = (int) (to - from);
            int got = 0;
            while (got < want) {
                int r = t.stream.read(buffer, want - got);
                if (r <= 0) {
                    break;
                }
                for (int f = 0; f < r; f++) {
                    long local = t.consumed + f;
                    float w = t.weight(local);
                    int outIndex = (int) (from - position + got + f) * channels;
                    for (int c = 0; c < channels; c++) {
                        mix[outIndex + c] += buffer[f * channels + c] * w;
                    }
                }
                t.consumed += r;
                got += r;
            }
        }
        for (int i = 0; i < mix.length; i++) {
            out[i] = PcmWav.clip(mix[i]);
        }
        position += n;
        return n;
    }

    @Override
    public void close() {
        for (Track t : tracks) {
            try {
                t.stream.close();
            } catch (IOException ignored) {
            }
        }
    }
}
