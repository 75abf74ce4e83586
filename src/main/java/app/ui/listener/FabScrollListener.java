/*
 * Shows the floating action button when scrolling stops while more content lies below, and
 * otherwise schedules its hide runnable three seconds later.
 */
package app.ui.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.view.CustomFloatingActionButton;

public final class FabScrollListener
extends RecyclerView.OnScrollListener {
    public final CustomFloatingActionButton fab;

    public FabScrollListener(CustomFloatingActionButton fab) {
        this.fab = fab;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        // 0 is RecyclerView.SCROLL_STATE_IDLE; the dragging and settling states are ignored.
        if (newState != 0) {
            return;
        }
        // Direction 1 tests downward scrolling, so false means the list is at its bottom.
        if (rv.canScrollVertically(1)) {
            this.fab.show();
            return;
        }
        CustomFloatingActionButton fab = this.fab;
        fab.postDelayed(fab.hideRunnable2, 3000L);
    }
}
