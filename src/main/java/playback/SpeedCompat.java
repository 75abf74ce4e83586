/*
 * Static helper with no instances; its one method writes a speed of 1.0 into the given
 * PlaybackParams.
 */
package playback;

import android.media.PlaybackParams;

/**
 * Playback speed helpers for MediaPlayer parameters.
 */
public final class SpeedCompat {

    private SpeedCompat() {
    }

    /** Puts the speed back to normal; the params act only once applied to a player. */
    public static void resetPlaybackSpeed(PlaybackParams params) {
        params.setSpeed(1.0f);
    }
}
