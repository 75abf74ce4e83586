/*
 * A single-method interface, so an implementation can be a lambda.
 */
package app.recycler;

/**
 * Adapter side of drag-to-reorder: moves the item at fromPosition to toPosition in its data.
 */
public interface ItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);
}
