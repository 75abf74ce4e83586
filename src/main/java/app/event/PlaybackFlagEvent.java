/*
 * Immutable event carrying a single boolean playback flag for its subscribers.
 */
package app.event;

public final class PlaybackFlagEvent {
    public final boolean flag;

    public PlaybackFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
