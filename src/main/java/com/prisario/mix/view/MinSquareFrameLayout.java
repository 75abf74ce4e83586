/*
 * Forces the layout to a square whose side is the smaller of its two offered sizes, and measures
 * its children inside that square.
 */
package com.prisario.mix.view;

import app.media.utils.MediaHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MinSquareFrameLayout extends FrameLayout {
    public MinSquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, MediaHelper.minSquareAttrs);
        typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    /**
     * Example: specs of 400 by 300 give an exact 300 by 300. An unspecified spec of size 0
     * collapses the square to 0.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minSize = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(minSize, MeasureSpec.EXACTLY));
    }
}
