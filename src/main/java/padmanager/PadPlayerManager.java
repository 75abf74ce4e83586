/*
 * Lazily creates the single holder of the PadPlayer with double-checked locking; construction
 * restores the last session's track into the player, paused. reset unloads the track, clears it
 * from both the player and its session config, and raises needsRefresh. It then tells the
 * listeners about the change and about the new play state.
 */
package padmanager;

import padplayer.PadPlayer;

/**
 * Holds the one drum pad player of the app.
 */
public final class PadPlayerManager {

    public static volatile PadPlayerManager instance;

    public final PadPlayer padPlayer = new PadPlayer();
    /**
     * Set when the kit or track changed while the drum pad screen was away; the screen clears it
     * once it has shown the current state.
     */
    public boolean needsRefresh;

    public PadPlayerManager() {
        padPlayer.restore();
    }

    public static PadPlayerManager getInstance() {
        if (instance == null) {
            synchronized (PadPlayerManager.class) {
                if (instance == null) {
                    instance = new PadPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Unloads the backing track before another one is chosen, and tells the screens.
     */
    public void reset() {
        padPlayer.musicPlayer.release();
        padPlayer.audioItem = null;
        padPlayer.session.config.audioItem = null;
        needsRefresh = true;
        // Listeners are told only after the fields are cleared, so they read the unloaded state.
        padPlayer.dispatchChanged();
        padPlayer.dispatchPlayState();
    }
}
