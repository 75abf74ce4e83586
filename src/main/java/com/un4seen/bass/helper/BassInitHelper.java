/*
 * Wraps BASS device start-up and conversions between bytes and time. init is synchronized, so two
 * threads cannot start the device at once. The getters read a byte count, convert it to seconds
 * through BASS and round to milliseconds. seekTo does the reverse and clamps the result to the
 * channel length.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

/**
 * Initialises the BASS output device once and converts channel lengths and positions between
 * BASS bytes and milliseconds.
 */
public final class BassInitHelper {

    private BassInitHelper() {
    }

    /** Opens the default output device; a device already opened counts as success. */
    public static synchronized boolean init() {
        // Device -1 selects BASS's default output, at 44100 Hz with no flags.
        if (BASS.BASS_Init(-1, 44100, 0)) {
            return true;
        }
        // BASS_ERROR_ALREADY means an earlier init succeeded, so repeated calls return true.
        return BASS.BASS_ErrorGetCode() == BASS.BASS_ERROR_ALREADY;
    }

    /** Length of the channel in milliseconds, 0 when it cannot be read. */
    public static int getDuration(int handle) {
        long bytes = BASS.BASS_ChannelGetLength(handle, BASS.BASS_POS_BYTE);
        // BASS reports failure as -1, which is mapped to 0 so callers need no special case.
        if (bytes < 0) {
            return 0;
        }
        double seconds = BASS.BASS_ChannelBytes2Seconds(handle, bytes);
        // Example: 2.3456 seconds rounds to 2346 ms.
        return seconds < 0 ? 0 : (int) Math.round(seconds * 1000.0);
    }

    /** Current position of the channel in milliseconds, 0 when it cannot be read. */
    public static int getPosition(int handle) {
        long bytes = BASS.BASS_ChannelGetPosition(handle, BASS.BASS_POS_BYTE);
        if (bytes < 0) {
            return 0;
        }
        double seconds = BASS.BASS_ChannelBytes2Seconds(handle, bytes);
        return seconds < 0 ? 0 : (int) Math.round(seconds * 1000.0);
    }

    /** Moves the channel to the given millisecond position; returns whether BASS accepted it. */
    public static boolean seekTo(int handle, int positionMs) {
        // Negative positions are treated as 0.
        long bytes = BASS.BASS_ChannelSeconds2Bytes(handle, Math.max(0, positionMs) / 1000.0);
        if (bytes < 0) {
            return false;
        }
        long length = BASS.BASS_ChannelGetLength(handle, BASS.BASS_POS_BYTE);
        // A time past the end is clamped to the length, so the seek lands on the last byte instead
        // of being refused.
        if (length >= 0 && bytes > length) {
            bytes = length;
        }
        return BASS.BASS_ChannelSetPosition(handle, bytes, BASS.BASS_POS_BYTE);
    }
}
