/*
 * Abstract drag callback carrying a final listType, so shared move handling can tell the library
 * list from the queue.
 */
package app.fragment;

import app.recycler.ItemMoveCallback;

/**
 * The drag listener of a reorderable list, tagged with the kind of list it serves: 0 for the
 * audio library list, 1 for the play queue.
 */
public abstract class ListMoveListener implements ItemMoveCallback.MoveListener {
    public final int listType;

    protected ListMoveListener(int listType) {
        this.listType = listType;
    }
}
