/*
 * Immutable, with no range check on either value; the constructor takes the duration first and the
 * progress second.
 */
package app.ringtone;

/**
 * Payload of a list row update carrying the play position of the current item, in milliseconds.
 */
public final class AudioProgressEvent {
    public final int duration;
    public final int progress;

    public AudioProgressEvent(int duration, int progress) {
        this.duration = duration;
        this.progress = progress;
    }
}
