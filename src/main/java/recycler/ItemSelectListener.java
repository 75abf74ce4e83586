/*
 * Callbacks a row holder receives as a drag starts and when it ends.
 */
package recycler;

/**
 * Implemented by a row holder that shows when it is picked up for dragging and when it is let go.
 */
public interface ItemSelectListener {

    void onItemSelected();

    void onItemClear();
}
