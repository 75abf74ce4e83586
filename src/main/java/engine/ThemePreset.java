/*
 * Holds one track's state, which FxEffectManager reads and writes on the caller's thread, while
 * playback goes through its FxPlayer on the engine thread. stop resets the state at once and
 * queues either a pause or a full release of the loop.
 */
package engine;

import java.util.ArrayList;

/**
 * One track of the beat maker: its title, the loops it can play (one per pad of its row), the
 * loop chosen (sampleId, -1 for none), whether it plays, and its mix mode (0 normal, 1 muted,
 * 3 solo).
 */
public final class ThemePreset {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MUTE = 1;
    public static final int MODE_SOLO = 3;

    public final int index;
    public String title;
    public final ArrayList<String> samples = new ArrayList<>();
    public int sampleId = -1;
    public boolean playing;
    /**
     * Beats played of the current loop.
     */
    public int beatPosition;
    public int mode = MODE_NORMAL;
    public final FxPlayer player;

    public ThemePreset(int index, String title, FxPlayer player) {
        this.index = index;
        this.title = title;
        this.player = player;
    }

    /**
     * File of the chosen loop, or null.
     */
    public String getSamplePath() {
        return sampleId >= 0 && sampleId < samples.size() ? samples.get(sampleId) : null;
    }

    /**
     * True when the track is not heard: muted itself, or another track is soloed while this one
     * is not.
     */
    public boolean isMuted() {
        if (mode == MODE_MUTE) {
            return true;
        }
        if (mode == MODE_SOLO) {
            return false;
        }
        // A normal track is muted whenever any track is soloed; the loop also checks this track,
        // but its own mode is not solo at this point.
        for (ThemePreset track : FxEffectManager.getInstance().tracks) {
            if (track != null && track.mode == MODE_SOLO) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the track; with release its loop is also closed, freeing the engine.
     */
    public void stop(final boolean release) {
        playing = false;
        // State is reset before engine work is queued, so a queued StopTrackTask sees playing
        // false and pauses.
        beatPosition = 0;
        if (release) {
            player.executor.execute(new Runnable() {
                @Override
                public void run() {
                    // release detaches the effect channel and frees the stream, so the next start
                    // opens the loop again.
                    player.release();
                }
            });
        } else {
            player.executor.execute(new StopTrackTask(player, 0));
        }
    }
}
