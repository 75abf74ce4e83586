/*
 * Stand-in for com.prisario.audio.AudioUtils of the maker's native codec library (not served by
 * any registry).
 */
package com.prisario.audio;

import android.os.ParcelFileDescriptor;

/**
 * Sample helpers on 16-bit little-endian PCM and a file path for an open descriptor.
 */
public final class AudioUtils {

    private AudioUtils() {
    }

    /**
     * Folds sampleCount interleaved frames of chans channels in src into mono samples in dst (the
     * average of the channels).
     */
    public static void s16ToMonoS16(byte[] src, byte[] dst, int chans, int sampleCount) {
        for (int i = 0; i < sampleCount; i++) {
            int sum = 0;
            for (int c = 0; c < chans; c++) {
                int p = (i * chans + c) * 2;
                sum += (short) ((src[p] & 0xff) | (src[p + 1] << 8));
            }
            int v = chans > 0 ? sum / chans : 0;
            dst[i * 2] = (byte) v;
            dst[i * 2 + 1] = (byte) (v >> 8);
        }
    }

    /**
     * Peak level, 0 to 1, of length mono samples in data starting at sample offset.
     */
    public static float getNormalizedLevel(byte[] data, int offset, int length) {
        int peak = 0;
        int end = Math.min(offset + length, data.length / 2);
        for (int i = Math.max(0, offset); i < end; i++) {
            int v = Math.abs((short) ((data[i * 2] & 0xff) | (data[i * 2 + 1] << 8)));
            if (v > peak) {
                peak = v;
            }
        }
        return Math.min(1f, peak / 32767f);
    }

    /**
     * A path through which the open descriptor's file can be opened by name.
     */
    public static String getOptimizedPath(ParcelFileDescriptor descriptor) {
        return "/proc/self/fd/" + descriptor.getFd();
    }
}
