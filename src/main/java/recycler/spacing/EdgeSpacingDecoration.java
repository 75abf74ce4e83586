/*
 * Sets per-item offsets so that only the first item can get space above it and only the last item
 * gets lastBottomSpacing below it. topSpacing and bottomSpacing are always 0, so every other top
 * and bottom offset is zero.
 */
package recycler.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int bottomSpacing;
    public final int topSpacing;
    public final int lastBottomSpacing;

    public EdgeSpacingDecoration(int lastBottomSpacing) {
        this.bottomSpacing = 0;
        this.topSpacing = 0;
        this.lastBottomSpacing = lastBottomSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        outRect.top = 0;
        if (childAdapterPosition == 0) {
            outRect.top = topSpacing;
        }
        outRect.bottom = bottomSpacing;
        int itemCount = state.getItemCount();
        // The itemCount > 0 check matters because a view with no adapter position reports -1. With
        // an empty state, itemCount - 1 is also -1 and would otherwise match.
        if (itemCount > 0 && childAdapterPosition == itemCount - 1) {
            outRect.bottom = lastBottomSpacing;
        }
    }
}
