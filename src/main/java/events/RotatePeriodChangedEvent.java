/*
 * An immutable event; true selects the left deck and false the right one.
 */
package events;

/** Posted when the settings change a deck's record rotation period; left names the deck. */
public final class RotatePeriodChangedEvent {
    public final boolean left;

    public RotatePeriodChangedEvent(boolean left) {
        this.left = left;
    }
}
