/*
 * Immutable event carrying a single boolean shuffle flag to its subscribers.
 */
package app.event;

public final class ShuffleFlagEvent {
    public final boolean flag;

    public ShuffleFlagEvent(boolean flag) {
        this.flag = flag;
    }
}
