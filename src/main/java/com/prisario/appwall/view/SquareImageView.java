/*
 * Image view that keeps its measured width and replaces the height with width times ratio,
 * whatever height the parent offers.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height is its width times a ratio (1, square, by default). */
public class SquareImageView extends AppCompatImageView {
    public float ratio = 1f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height over width; a change lays the view out again. */
    public void setRatio(float ratio) {
        // Zero, negative or unchanged ratios are ignored, which also saves a needless layout pass.
        if (ratio > 0 && ratio != this.ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Example: width 300 and ratio 0.5 give height 150, overriding the height super measured;
        // Math.round turns 100.5 into 101.
        setMeasuredDimension(width, Math.round(width * ratio));
    }
}
