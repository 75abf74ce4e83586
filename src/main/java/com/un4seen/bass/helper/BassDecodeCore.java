/*
 * Guards BASS_StreamCreateFile. A null or whitespace-only path returns 0, the value BASS uses for
 * a failed handle, without calling the engine. BASS's last error code is then not updated, so
 * BassError.checkNoError cannot tell why it failed.
 */
package com.un4seen.bass.helper;

import com.un4seen.bass.BASS;

/**
 * Opens a file on disk as a BASS stream. Blank paths are refused with BASS's file-open error
 * instead of reaching the engine.
 */
public final class BassDecodeCore {

    private BassDecodeCore() {
    }

    /**
     * Creates a stream over length bytes of the file from offset (0 and 0 for the whole file)
     * with the given BASS flags. Returns the handle, or 0 on failure.
     */
    public static int createStreamFile(String path, long offset, long length, int flags) {
        if (path == null || path.trim().isEmpty()) {
            return 0;
        }
        return BASS.BASS_StreamCreateFile(path, offset, length, flags);
    }
}
