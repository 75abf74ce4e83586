/*
 * An immutable payload; count is fixed when the event is made.
 */
package app.ringtone;

/**
 * Posted through MergeQueue when the number of audios in the queue changes.
 */
public final class AudioCountEvent {
    public final int count;

    public AudioCountEvent(int count) {
        this.count = count;
    }
}
