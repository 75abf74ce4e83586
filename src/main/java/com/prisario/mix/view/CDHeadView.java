/*
 * Image view whose measured height is half its measured width and whose width is then rescaled to
 * 87/204 of that height. Example: 408 px wide gives height 204 and width 87.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CDHeadView extends AppCompatImageView {
    public CDHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CDHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = this.getMeasuredWidth() / 2;
        this.setMeasuredDimension((int) ((float) (height * 87) / 204.0F), height);
    }
}
