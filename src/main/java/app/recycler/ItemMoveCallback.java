/*
 * ItemTouchHelper callback that allows drag reordering of RecyclerView items and no swiping. When
 * a drag crosses a holder of the same view type, onMove passes both adapter positions to an
 * adapter that implements ItemMoveListener and returns true. ItemTouchHelper then calls onMoved,
 * which notifies the adapter of the move. Holders that implement DragViewHolder are told when a
 * drag starts and when their view is cleared.
 */
package app.recycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.fragment.AudioLibraryFragment;
import app.fragment.ListMoveListener;
import app.fragment.QueueFragment;

public final class ItemMoveCallback extends ItemTouchHelper.Callback {

    public interface MoveListener {
    }

    public final MoveListener listener;
    /**
     * Returned by isLongPressDragEnabled(); starts as true.
     */
    public boolean isLongPressDragEnabled = true;

    public ItemMoveCallback(ListMoveListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return this.isLongPressDragEnabled;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps the dragged item where it is while it is over a holder of another
        // view type.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }
        // True tells ItemTouchHelper the move was accepted, which leads it to call onMoved.
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (listener != null) {
            viewHolder.getAdapterPosition();
            switch (((ListMoveListener) listener).listType) {
                case 0: {
                    int fixedPosition = AudioLibraryFragment.fixedPosition;
                    break;
                }
                default: {
                    int fixedPosition = QueueFragment.fixedPosition;
                    break;
                }
            }
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // 3 is UP|DOWN for vertical lists, and grids add 12 (LEFT|RIGHT) so items can move in all
        // four directions. A list returns 3<<16|3 = 196611, and a grid returns 15<<16|15 = 983055.
        int dragFlags = 3;
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            dragFlags = 3 | 12;
        }
        // Drag flags for the drag and idle states, no swipe flags
        return dragFlags << 16 | dragFlags;
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Notifies the adapter so the RecyclerView animates the item into its new slot.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs when the item is dropped or the drag is cancelled; the holder's hook runs before
        // super resets the view.
        if (viewHolder instanceof DragViewHolder) {
            ((DragViewHolder) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only a change into a non-idle state calls onItemSelected(); a return to idle leaves the
        // holder alone.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof DragViewHolder) {
                ((DragViewHolder) viewHolder).onItemSelected();
            }
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Swiping stays off, which is why onSwiped is empty and getMovementFlags sets no swipe
        // bits.
        return false;
    }

}
