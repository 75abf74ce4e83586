/*
 * Horizontal row that, after normal measuring, gives the title all the width the other visible
 * children do not use, and shrinks the space view to nothing. It expects children with the ids
 * library_title and library_space, found after inflation.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

public class LibrarySelectLayout extends LinearLayout {

    public TextView titleView;
    public View spaceView;

    public LibrarySelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.library_title);
        spaceView = findViewById(R.id.library_space);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (titleView == null || spaceView == null || titleView.getVisibility() == GONE)
            return;
        // Total of the padding, all margins and the widths of visible children other than the
        // title.
        int childWidth = getPaddingLeft() + getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            childWidth += layoutParams.leftMargin + layoutParams.rightMargin;
            if (child != titleView) {
                childWidth += child.getMeasuredWidth();
            }
        }
        int parentWidth = getMeasuredWidth();
        int spaceWidth = parentWidth - childWidth;
        // Example: width 400, title 100, space 50, another child 60, no padding or margins:
        // childWidth is 110, and the title is re-measured to 50+290 = 340 while the space gets 0.
        // Nothing is re-measured when the title already fills the gap exactly.
        if (parentWidth != childWidth + titleView.getMeasuredWidth()) {
            int desiredWidth = spaceView.getMeasuredWidth() + spaceWidth;
            int desiredHeight = titleView.getMeasuredHeight();
            titleView.measure(MeasureSpec.makeMeasureSpec(desiredWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(desiredHeight, MeasureSpec.EXACTLY));
            spaceView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
    }
}
