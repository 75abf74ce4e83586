/*
 * Stand-in for the maker's BASSEncrypt add-on (com.un4seen.bass.BASSEncrypt), a native library that
 * opens the app's encrypted sound assets as BASS streams. Its cipher is the maker's native code, so
 * this stand-in opens the file as a plain stream through the BASS stand-in: PCM WAV files work, other
 * files fail with BASS's error codes.
 */
package com.un4seen.bass;

/** Opens sound files as BASS streams. */
public class BASSEncrypt {

    public static int BASS_StreamCreateFile(String file, int flags) {
        return BASS.BASS_StreamCreateFile(file, 0, 0, flags);
    }
}
