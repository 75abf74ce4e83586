/*
 * Spreads grid items so the outer columns keep sideMargin from the parent's edges and neighbouring
 * columns sit spacing apart. Each cell's slot is parent width / span count, and each item's width
 * is shrunk by left and right offsets.
 */
package recycler.spacing;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final GridLayoutManager layoutManager;
    public final int spacing;
    public final int bottomSpacing;
    public final int sideMargin;
    public final int topSpacing;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int spacing, int sideMargin, int topSpacing) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
        this.bottomSpacing = spacing;
        this.sideMargin = sideMargin;
        this.topSpacing = topSpacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int totalColumnNum = layoutManager.getSpanCount();
        int childPos = parent.getChildAdapterPosition(view);
        int column = childPos % totalColumnNum;
        outRect.top = 0;
        // childPos >= 0 keeps a view with no adapter position (-1) out of the first row.
        if (childPos >= 0 && childPos < totalColumnNum) {
            outRect.top = topSpacing;
        }
        outRect.bottom = bottomSpacing;
        float oldColumnWidth = parent.getWidth() / (float) totalColumnNum;
        // Despite its name, newSpacing is the item width each column ends up with once both
        // margins and the inner gaps are removed.
        float newSpacing = (parent.getWidth() - 2 * sideMargin - (totalColumnNum - 1) * spacing) / (float) totalColumnNum;
        // Example: width 1000, 3 columns, spacing 20, sideMargin 40. Slots are 333.33 wide and
        // items 293.33. Column 0 gets left 40 and right 0, column 1 gets 20 and 20, and column 2
        // gets 0 and 40, so each inner gap totals 20.
        float newColumnStart = sideMargin + column * ((newSpacing + spacing) - oldColumnWidth);
        outRect.left = (int) newColumnStart;
        outRect.right = (int) (oldColumnWidth - newSpacing - newColumnStart);
    }
}
