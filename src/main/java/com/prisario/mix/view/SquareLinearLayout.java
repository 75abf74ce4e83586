/*
 * Layout that sizes itself from a SquareRatio. The ratio is built from the XML align and ratio
 * attributes, or from ratio 1 and align 0 when there are no attributes. In onMeasure the ratio
 * turns the available size into the specs used for the normal LinearLayout measure.
 */
package com.prisario.mix.view;

import app.util.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.music.view.square.SquareRatios;

public class SquareLinearLayout extends LinearLayout {
    public SquareRatios.SquareRatio square;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        SquareRatios.SquareRatio square = null;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, AppUtils.floatAlignRatioAttrs);
            // Attribute index 0 is the align mode, and index 1 is a ratio string passed to
            // SquareRatios.parseRatio.
            int square_align = typedArray.getInt(0, 0);
            String square_ratio = typedArray.getString(1);
            typedArray.recycle();
            square = SquareRatios.createRatio(SquareRatios.parseRatio(square_ratio), square_align);
        } else {
            square = SquareRatios.createRatio(1f, 0);
        }
        this.square = square;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (square != null) {
            // getDefaultSize with a default of 0 gives the spec size for EXACTLY and AT_MOST, and
            // 0 for UNSPECIFIED.
            setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec), View.getDefaultSize(0, heightMeasureSpec));
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int[] ints = square.computeSize(width, height);
            // The values from computeSize are passed to super as measure specs, so they must be
            // encoded specs and not plain pixel sizes.
            super.onMeasure(ints[0], ints[1]);
        } else {
            // setSquare(null) falls back to plain LinearLayout measuring.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSquare(SquareRatios.SquareRatio square) {
        this.square = square;
    }
}
