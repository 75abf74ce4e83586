/*
 * Sizes and places every child itself. onMeasure splits the space into equal cells and measures
 * each child to exactly one cell; onLayout then places the children row by row, in child order,
 * using those sizes. Both call columns, so they agree on the grid while the layout keeps its
 * measured size.
 */
package com.prisario.drumpad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid of pads: its children are laid out in equal cells, four columns wide (three when the
 * layout is taller than wide), and a touched pad is reported to the listener.
 */
public class DrumPadLayout extends ViewGroup {

    /**
     * Told of every pad touch.
     */
    public interface OnPadButtonClickListener {
        void onPadButtonClick(PadButtonBase padButton);
    }

    public OnPadButtonClickListener listener;
    public int spacing;

    public DrumPadLayout(Context context) {
        this(context, null);
    }

    public DrumPadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels: at density 3 the gap is 18 px.
        spacing = (int) (6 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPadButtonClickListener(OnPadButtonClickListener listener) {
        this.listener = listener;
    }

    public void dispatchPadClick(PadButtonBase padButton) {
        if (listener != null) {
            listener.onPadButtonClick(padButton);
        }
    }

    public int columns(int width, int height) {
        // A square layout counts as wide and gets four columns.
        return height > width ? 3 : 4;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int count = getChildCount();
        if (count > 0) {
            int columns = columns(width, height);
            // Rounds up: 12 pads in 3 columns make 4 rows, and 13 pads in 4 columns also make 4.
            int rows = (count + columns - 1) / columns;
            // Width 1000 with no padding, 18 px spacing and 4 columns gives (1000 - 54) / 4 = 236
            // px per cell; max keeps a cramped layout at 0.
            int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - spacing * (columns - 1)) / columns);
            int cellHeight = Math.max(0, (height - getPaddingTop() - getPaddingBottom() - spacing * (rows - 1)) / rows);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
        // Takes the spec sizes as they are, with no minimum drawn from the children.
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int columns = columns(r - l, b - t);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int column = i % columns;
            int row = i / columns;
            // Expects every child to have the cell size, which onMeasure ensures by measuring all
            // children alike.
            int left = getPaddingLeft() + column * (child.getMeasuredWidth() + spacing);
            int top = getPaddingTop() + row * (child.getMeasuredHeight() + spacing);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
