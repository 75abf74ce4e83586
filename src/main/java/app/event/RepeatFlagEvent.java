/*
 * Immutable event carrying one boolean repeat setting for its receivers.
 */
package app.event;

public final class RepeatFlagEvent {
    public final boolean repeat;

    public RepeatFlagEvent(boolean repeat) {
        this.repeat = repeat;
    }
}
