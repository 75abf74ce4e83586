/*
 * An immutable triple of flags, given to the constructor as selected, prepared, playing. No check
 * ties them together, so for example prepared and playing may both be true.
 */
package app.ringtone;

/**
 * Payload of a list row update for the playing item: whether the row is the current one, whether
 * its player stands at the start (after a completion, a seek to the end or a reset), and whether
 * it plays.
 */
public final class AudioStateEvent {
    public final boolean selected;
    public final boolean prepared;
    public final boolean playing;

    public AudioStateEvent(boolean selected, boolean prepared, boolean playing) {
        this.selected = selected;
        this.prepared = prepared;
        this.playing = playing;
    }
}
