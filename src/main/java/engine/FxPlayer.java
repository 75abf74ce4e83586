/*
 * Wraps one looping BASS stream per track. start opens or reuses the stream for a path, attaches
 * it to the track's effect channel and plays it from the beginning; stop pauses it, and release
 * detaches and frees it. Volume and mute are stored on the caller's thread and applied later on
 * the executor, combining the track volume with the channel's gain effect.
 */
package engine;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassInitHelper;

import java.util.concurrent.Executor;

/**
 * Plays the chosen loop of one beat maker track through the BASS engine. Engine calls are made
 * on executor, the one worker thread shared by all tracks, so starts and stops keep their order.
 */
public final class FxPlayer {

    public final Executor executor;
    public final int trackIndex;
    /**
     * Volume of the track, 0..1.
     */
    public float volume = 0.8f;
    public boolean muted;
    public String path;
    /**
     * BASS stream of the loaded loop, 0 when none is open. Used on the executor thread.
     */
    public volatile int handle;

    public FxPlayer(Executor executor, int trackIndex) {
        this.executor = executor;
        this.trackIndex = trackIndex;
    }

    /**
     * Opens path as the track's loop (closing the previous one) and starts it from its beginning.
     * Runs on the executor thread.
     */
    public void start(String path) {
        BassInitHelper.init();
        // A different path closes the old stream first, while the same path keeps the open stream
        // and only restarts it.
        if (handle != 0 && path != null && !path.equals(this.path)) {
            release();
        }
        if (handle == 0 && path != null) {
            handle = BASS.BASS_StreamCreateFile(path, 0, 0, BASS.BASS_SAMPLE_LOOP);
            // A failed open leaves handle 0 and path null, so nothing plays and the next start
            // tries again.
            this.path = handle != 0 ? path : null;
            if (handle != 0) {
                // Attached right after opening, so the track's effects are in place before
                // playback begins.
                FxEffectManager.getInstance().effectChannels[trackIndex].attach(handle);
            }
        }
        if (handle != 0) {
            applyVolume();
            // The restart flag makes playback start from the beginning, even for a paused stream
            // that is reused.
            BASS.BASS_ChannelPlay(handle, true);
        }
    }

    /**
     * Stops the loop; it stays open for a quick restart. Runs on the executor thread.
     */
    public void stop() {
        if (handle != 0) {
            BASS.BASS_ChannelPause(handle);
        }
    }

    public void release() {
        if (handle != 0) {
            // Detached before freeing, so the effect channel never holds a freed handle.
            FxEffectManager.getInstance().effectChannels[trackIndex].detach();
            BASS.BASS_StreamFree(handle);
        }
        handle = 0;
        path = null;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyVolume();
            }
        });
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                applyVolume();
            }
        });
    }

    /**
     * The stream's volume: the track volume times the gain effect, or silence while muted.
     */
    public void applyVolume() {
        if (handle != 0) {
            float gain = FxEffectManager.getInstance().effectChannels[trackIndex].getEffect(EffectChannel.GAIN).getValues()[0];
            // Example: volume 0.8 and a gain value of 0.5 give 0.8 * 0.5 * 2 = 0.8, so a gain of
            // 0.5 leaves the track volume unchanged.
            BASS.BASS_ChannelSetAttribute(handle, BASS.BASS_ATTRIB_VOL, muted ? 0f : volume * gain * 2f);
        }
    }

    public boolean isPlaying() {
        return handle != 0 && BASS.BASS_ChannelIsActive(handle) == BASS.BASS_ACTIVE_PLAYING;
    }
}
