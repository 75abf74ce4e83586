/*
 * Two stateless checks around BASS results. One treats a handle of 0 as a failure. The other reads
 * BASS_ErrorGetCode after a call and, when debug logging is on, logs any code other than OK with
 * the caller's tag.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

import app.headset.util.Logger;

/**
 * Checks on BASS results: whether a returned handle is usable, and whether the last call on this
 * thread left an error code.
 */
public final class BassError {

    private BassError() {
    }

    /** BASS returns 0 for a handle it could not create. */
    public static boolean isHandleValid(int handle) {
        return handle != 0;
    }

    /**
     * Returns true when the last BASS call on this thread succeeded; otherwise logs the code with
     * the caller's tag and returns false.
     */
    public static boolean checkNoError(String tag) {
        // Must be called right after the BASS call being checked, on the same thread, because a
        // later call replaces the code.
        int code = BASS.BASS_ErrorGetCode();
        if (code == BASS.BASS_OK) {
            return true;
        }
        if (Logger.debugEnabled) {
            android.util.Log.w("BassError", tag + ": BASS error " + code);
        }
        return false;
    }
}
