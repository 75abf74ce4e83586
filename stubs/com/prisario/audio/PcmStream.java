/*
 * Stand-in for part of the native audio codec library of com.prisario.audio (not served by any
 * registry): the decoding side, PCM WAV and MP3.
 */
package com.prisario.audio;

import java.io.Closeable;
import java.io.IOException;

/**
 * Decodes a PCM WAV or MP3 source as interleaved 16-bit frames at a chosen sample rate and channel count
 * (linear interpolation), optionally limited to a range given in milliseconds.
 */
final class PcmStream implements Closeable {
    final PcmWav.Reader reader;
    final int outRate;
    final int outChannels;
    /** Source frames left to deliver from the range. */
    long sourceLeft;
    /** Position in source frames of the next output frame (fractional). */
    double position;
    final double step;
    short[] prev;
    short[] next;
    boolean ended;
    short[] block = new short[0];
    int blockFrames;
    int blockIndex;

    PcmStream(PcmWav.Reader reader, int outRate, int outChannels, long startMs, long durationMs) throws IOException {
        this.reader = reader;
        this.outRate = outRate > 0 ? outRate : reader.sampleRate;
        this.outChannels = outChannels > 0 ? outChannels : reader.channels;
        this.step = reader.sampleRate / (double) this.outRate;
        long startFrame = Math.max(0, startMs) * reader.sampleRate / 1000L;
        reader.seekFrame(startFrame);
        long left = reader.totalFrames - reader.frame;
        if (durationMs > 0) {
            left = Math.min(left, durationMs * reader.sampleRate / 1000L);
        }
        sourceLeft = Math.max(0, left);
        rangeFrames = sourceLeft;
        prev = nextSourceFrame();
        next = nextSourceFrame();
    }

    /**
     * Opens path, or returns null when it is not a readable PCM WAV or MP3 file.
     */
    static PcmStream open(String path, int outRate, int outChannels, long startMs, long durationMs) {
        PcmWav.Reader reader = PcmWav.open(path);
        if (reader == null) {
            return null;
        }
        try {
            return new PcmStream(reader, outRate, outChannels, startMs, durationMs);
        } catch (IOException e) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    /** Source frames in the chosen range. */
    long rangeFrames;

    /**
     * Output frames this stream delivers in total.
     */
    long totalOutputFrames() {
        return (long) Math.ceil(rangeFrames / step);
    }

    private short[] nextSourceFrame() throws IOException {
        if (blockIndex >= blockFrames) {
            if (sourceLeft <= 0) {
                return null;
            }
            int want = (int) Math.min(4096, sourceLeft);
            if (block.length < want * reader.channels) {
                block = new short[want * reader.channels];
            }
            blockFrames = reader.read(block, want);
            blockIndex = 0;
            if (blockFrames <= 0) {
                sourceLeft = 0;
                return null;
            }
            sourceLeft -= blockFrames;
        }
        short[] frame = new short[reader.channels];
        System.arraycopy(block, blockIndex * reader.channels, frame, 0, reader.channels);
        blockIndex++;
        return frame;
    }

    /**
     * Reads up to frames output frames into out (interleaved, outChannels wide); returns the count,
     * 0 at the end.
     */
    int read(short[] out, int frames) throws IOException {
        int inCh = reader.channels;
        short[] tmp = new short[inCh];
        int n = 0;
        while (n < frames && prev != null) {
            double frac = position;
            if (next == null && frac > 0) {
                break;
            }
            for (int c = 0; c < inCh; c++) {
                float a = prev[c];
                float b = next != null ? next[c] : a;
                tmp[c] = PcmWav.clip((float) (a + (b - a) * frac));
            }
            short[] mapped = PcmWav.remix(tmp, 1, inCh, outChannels);
            System.arraycopy(mapped, 0, out, n * outChannels, outChannels);
            n++;
            position += step;
            while (position >= 1.0 && prev != null) {
                position -= 1.0;
                prev = next;
                next = prev != null ? nextSourceFrame() : null;
            }
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        reader.close();
    }
}
