/*
 * Measures itself as a slot one fifth as wide as the width it is offered, whatever width its
 * children would ask for.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualizerItemLayout extends LinearLayout {
    public EqualizerItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: a 1000 px width spec becomes an exact 200 px width, and the height spec passes
     * through unchanged. An unspecified spec of size 0 gives width 0.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(size / 5, MeasureSpec.EXACTLY), heightMeasureSpec);
    }
}
