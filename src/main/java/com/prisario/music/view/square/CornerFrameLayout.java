/*
 * Clips the frame's whole drawing to a rounded-rectangle path. The path is rebuilt whenever the
 * size or the radii change, and draw applies it around the normal drawing.
 */
package com.prisario.music.view.square;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background and children are clipped to a rounded rectangle. The radii come as
 * eight values, an x and y radius for each corner clockwise from top left, as in
 * Path.addRoundRect.
 */
public class CornerFrameLayout extends FrameLayout {
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();
    public float[] radii;

    public CornerFrameLayout(Context context) {
        super(context);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the corner radii in pixels; null or all zero draws square corners. */
    public void setRadiusArray(float[] radii) {
        // Copies the array, so later edits by the caller cannot change the corners without the
        // path being rebuilt.
        this.radii = radii == null ? null : radii.clone();
        updatePath(getWidth(), getHeight());
        invalidate();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath(w, h);
    }

    private void updatePath(int width, int height) {
        clipPath.reset();
        // A radii array of any length other than eight, or a view of zero size, leaves the path
        // empty, and draw treats an empty path as no clipping.
        if (radii != null && radii.length == 8 && width > 0 && height > 0) {
            bounds.set(0, 0, width, height);
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than dispatchDraw clips the background as well as the children;
        // an empty path skips the save and the clip.
        if (clipPath.isEmpty()) {
            super.draw(canvas);
            return;
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        // Restores to the saved count, so the clip does not carry over into later drawing on the
        // canvas.
        canvas.restoreToCount(save);
    }
}
