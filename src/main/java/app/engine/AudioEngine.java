/*
 * Thin adapter over one PlayerController; both queries delegate directly to it, so their answers
 * follow the player's current state.
 */
package app.engine;

import app.sound.PlayerController;

/**
 * The view of a deck's player that its loop and cue controllers use: whether a track is loaded
 * and where playback stands.
 */
public final class AudioEngine {
    /**
     * Fixed at construction; the adapter never swaps players.
     */
    public final PlayerController player;

    public AudioEngine(PlayerController player) {
        this.player = player;
    }

    /** True while a track is loaded: prepared, playing, paused or completed. */
    public final boolean isPrepared() {
        return player.isActive();
    }

    /** The playback position in milliseconds, or the target of a pending seek. */
    public final int getCurrentPosition() {
        return player.queryPosition();
    }
}
