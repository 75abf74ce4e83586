/*
 * A single callback with no arguments, so listeners must look up for themselves what changed.
 */
package listener;

/** Told when a gift entity changed. */
public interface EntityListener {
    void onEntityChanged();
}
