/*
 * Both callbacks take no arguments, so the row keeps any drag state itself.
 */
package app.recycler;

/**
 * A list row that can be dragged to a new place: told when a drag picks it up and when it is
 * dropped, so it can show that state.
 */
public interface DragViewHolder {

    void onItemSelected();

    void onItemClear();
}
