/*
 * Lazily creates one PlaySettings by double-checked locking on the volatile field, and refreshes
 * its interval from preferences on every getInstance call.
 */
package player;

import app.ui.AppPreferences;

/**
 * Playback options of the decks read from the app preferences.
 */
public final class PlaySettings {

    public static volatile PlaySettings instance;

    public final Options options = new Options();

    public static PlaySettings getInstance() {
        if (instance == null) {
            synchronized (PlaySettings.class) {
                if (instance == null) {
                    instance = new PlaySettings();
                }
            }
        }
        // Runs outside the lock on every call, so callers always see the stored value; a missing
        // key reads as 0.
        instance.options.interval = AppPreferences.getInstance().getInt("key_play_interval", 0);
        return instance;
    }

    /**
     * interval: pause in milliseconds before the next queue item starts; 0 starts it at once.
     */
    public static final class Options {
        public int interval;
    }
}
