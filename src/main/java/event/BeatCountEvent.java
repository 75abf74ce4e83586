/*
 * An immutable event carrying which clock changed and its new beat count, both set once in the
 * constructor.
 */
package event;

/**
 * Broadcast when a beat count was changed: master for the master clock, otherwise the pads'
 * clock.
 */
public final class BeatCountEvent {

    public final boolean master;
    public final int count;

    public BeatCountEvent(boolean master, int count) {
        this.master = master;
        this.count = count;
    }
}
