/*
 * Wraps one looping BASS stream for the backing track and keeps its handle and duration in the
 * ProgressTracker it shares with PadPlayer. load frees any old stream and opens the new one. play,
 * pause and seekTo act on that handle and push the state or position to the player's listeners,
 * and release empties everything. A handle of 0 means nothing is loaded.
 */
package padplayer;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassInitHelper;

import progress.ProgressTracker;

/**
 * The backing track of the drum pad, played in a loop through the BASS engine.
 */
public final class MusicPlayer {

    public final PadPlayer padPlayer;
    public final ProgressTracker progressTracker;
    public String path;

    public MusicPlayer(PadPlayer padPlayer) {
        this.padPlayer = padPlayer;
        this.progressTracker = new ProgressTracker(padPlayer);
    }

    /**
     * Replaces the current track with the file at path and starts it when play is true. onLoaded,
     * when given, runs once the track is open. Returns false when the file cannot be opened.
     */
    public boolean load(String path, boolean play, Runnable onLoaded) {
        // The old track is freed first, so after a failed open nothing is loaded.
        release();
        BassInitHelper.init();
        // BASS_SAMPLE_LOOP makes the stream start over when it reaches its end; a null path gives
        // handle 0 and a false result.
        int handle = path == null ? 0 : BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_SAMPLE_LOOP);
        if (handle == 0) {
            return false;
        }
        this.path = path;
        progressTracker.handle = handle;
        progressTracker.duration = BassInitHelper.getDuration(handle);
        if (onLoaded != null) {
            // onLoaded runs before play, so it sees the track loaded but not yet started.
            onLoaded.run();
        }
        if (play) {
            play();
        }
        return true;
    }

    public boolean isLoaded() {
        return progressTracker.handle != 0;
    }

    public boolean isPlaying() {
        return isLoaded() && BASS.BASS_ChannelIsActive(progressTracker.handle) == BASS.BASS_ACTIVE_PLAYING;
    }

    public void play() {
        // False continues from the current position instead of restarting; listeners are told only
        // when the engine accepted the play.
        if (isLoaded() && BASS.BASS_ChannelPlay(progressTracker.handle, false)) {
            progressTracker.start();
            padPlayer.dispatchPlayState();
        }
    }

    public void pause() {
        if (isLoaded()) {
            BASS.BASS_ChannelPause(progressTracker.handle);
        }
        // The tracker is stopped and listeners are told even when no track is loaded.
        progressTracker.stop();
        padPlayer.dispatchPlayState();
    }

    /**
     * Moves to position milliseconds, clamped to the track.
     */
    public void seekTo(int position) {
        if (isLoaded()) {
            // With a 180000 ms track, -50 becomes 0 and 200000 becomes 180000; the clamped value
            // is divided by 1000 for the byte conversion, so 90000 becomes 90.0 seconds.
            int clamped = Math.max(0, Math.min(progressTracker.duration, position));
            BASS.BASS_ChannelSetPosition(progressTracker.handle,
                    BASS.BASS_ChannelSeconds2Bytes(progressTracker.handle, clamped / 1000.0), BASS.BASS_POS_BYTE);
            padPlayer.dispatchProgress(clamped);
        }
    }

    /**
     * Stops and frees the track.
     */
    public void release() {
        progressTracker.stop();
        if (progressTracker.handle != 0) {
            BASS.BASS_StreamFree(progressTracker.handle);
        }
        progressTracker.handle = 0;
        progressTracker.duration = 0;
        path = null;
    }
}
