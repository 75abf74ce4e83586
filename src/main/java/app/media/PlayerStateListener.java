/*
 * Receives BassPlayer or engine state changes as old and new state codes, plus an extra value such
 * as an error message.
 */
package app.media;

public interface PlayerStateListener {
    void onStateChanged(int oldState, int newState, Object extra);
}
