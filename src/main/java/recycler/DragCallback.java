/*
 * ItemTouchHelper callback for dragging only. getMovementFlags picks the directions, onMove
 * reports the move to the adapter, and onSelectedChanged and clearView bracket each drag on the
 * holder. Setting longPressDragEnabled to false leaves starting a drag to
 * ItemTouchHelper.startDrag.
 */
package recycler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.recycler.ItemMoveListener;

/**
 * Drag-to-reorder without swiping: a move is passed to the adapter when it is an
 * ItemMoveListener, and a row holder that is an ItemSelectListener is told when it is picked up
 * and dropped. longPressDragEnabled decides whether a long press starts a drag.
 */
public class DragCallback extends ItemTouchHelper.Callback {
    public boolean longPressDragEnabled = true;

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        // Grids add left and right so items can move between columns; a linear list moves only up
        // and down.
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Swipe flags are 0, matching isItemViewSwipeEnabled returning false.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Rows of different view types never swap places.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The listener updates the data first; notifyItemMoved then moves the row on screen to
        // match.
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(from, to);
        }
        if (adapter != null) {
            adapter.notifyItemMoved(from, to);
        }
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On drop, ItemTouchHelper calls this with a null holder and the idle state, so only the
        // pick-up reaches onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemSelectListener) {
            ((ItemSelectListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // super resets the view's drag translation before the holder is told through onItemClear.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemSelectListener) {
            ((ItemSelectListener) viewHolder).onItemClear();
        }
    }
}
