/*
 * Sizes itself as a square and accepts only touches that start inside the inscribed circle of that
 * square, passing the rest of the gesture to normal View handling.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BPMOverlayView extends View {

    public float sizeFactor = 1.0f;
    public final Rect bounds = new Rect();

    public BPMOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minWidthMeasureSpec = widthMeasureSpec;
        int minHeightMeasureSpec = heightMeasureSpec;
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), minWidthMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), minHeightMeasureSpec);
        // The square side is the smaller measured side times sizeFactor; for example, 200x300 with
        // sizeFactor 0.8 gives 160. bounds keeps that square for the touch test.
        int size = (int) (Math.min(widthSize, heightSize) * sizeFactor);
        bounds.set(0, 0, size, size);
        setMeasuredDimension(size, size);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float dx = bounds.centerX() - event.getX();
            float dy = bounds.centerY() - event.getY();
            int distance = (int) Math.sqrt(dx * dx + dy * dy);
            // Returning false on down drops the whole gesture, so views underneath can take it.
            if (distance >= bounds.width() / 2)
                return false;
        }
        return super.onTouchEvent(event);
    }

    public void setSizeFactor(float sizeFactor) {
        this.sizeFactor = sizeFactor;
    }
}
