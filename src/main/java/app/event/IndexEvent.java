/*
 * Immutable event carrying a single int index chosen by the sender.
 */
package app.event;

public final class IndexEvent {
    public final int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
