/*
 * Clips the children of a FrameLayout to rounded corners, each corner with its own radius. The
 * constructor reads a shared radius and four per-corner values from styled attributes, and any
 * corner left unset falls back to the shared radius. dispatchDraw renders the children into an
 * offscreen layer, erases the wedge outside each positive corner arc with a DST_OUT fill, then
 * composites the layer back. A radius of 0 leaves that corner square. Without attributes every
 * radius stays 0 and nothing is clipped.
 */
package com.prisario.ringtone.view;

import app.media.utils.MediaHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RoundAngleFrameLayout extends FrameLayout {

    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    public final Paint paint;
    public final Paint layerPaint;

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, MediaHelper.radiusAttrs);
            // Index 2 is the shared radius and the default for indices 3, 4, 0 and 1, which go to
            // the top-left, top-right, bottom-left and bottom-right corners.
            float radius = typedArray.getDimension(2, 0);
            topLeftRadius = typedArray.getDimension(3, radius);
            topRightRadius = typedArray.getDimension(4, radius);
            bottomLeftRadius = typedArray.getDimension(0, radius);
            bottomRightRadius = typedArray.getDimension(1, radius);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // With DST_OUT, every pixel this opaque paint covers is cleared from the layer, so the
        // fill color itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // The separate layer keeps DST_OUT from punching through whatever the window already drew
        // beneath this view; only the children's pixels get erased.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        if (topLeftRadius > 0) {
            Path path = new Path();
            // Each wedge goes from one edge to the corner point, along the other edge, then back
            // along the quarter arc. For radius 10: (0,10), (0,0), (10,0), then the arc of the
            // 20x20 oval from -90° sweeping -90° ends at (0,10).
            path.moveTo(0, topLeftRadius);
            path.lineTo(0, 0);
            path.lineTo(topLeftRadius, 0);
            path.arcTo(new RectF(0, 0, topLeftRadius * 2, topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (topRightRadius > 0) {
            Path path = new Path();
            int width = getWidth();
            path.moveTo(width - topRightRadius, 0);
            path.lineTo(width, 0);
            path.lineTo(width, topRightRadius);
            // The arc starts at 0°, the point (width, r) where the straight edge ended, and sweeps
            // back to (width - r, 0).
            path.arcTo(new RectF(width - topRightRadius * 2, 0, width, topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (bottomLeftRadius > 0) {
            Path path = new Path();
            int height = getHeight();
            path.moveTo(0, height - bottomLeftRadius);
            path.lineTo(0, height);
            path.lineTo(bottomLeftRadius, height);
            path.arcTo(new RectF(0, height - bottomLeftRadius * 2, bottomLeftRadius * 2, height), 90, 90);
            path.close();
            canvas.drawPath(path, paint);
        }

        if (bottomRightRadius > 0) {
            Path path = new Path();
            int height = getHeight(), width = getWidth();
            path.moveTo(width - bottomRightRadius, height);
            path.lineTo(width, height);
            path.lineTo(width, height - bottomRightRadius);
            path.arcTo(new RectF(width - bottomRightRadius * 2, height - bottomRightRadius * 2, width, height), 0, 90);
            path.close();
            canvas.drawPath(path, paint);
        }
        // Closes the layer opened by saveLayer, blending the clipped result onto the real canvas.
        canvas.restore();
    }
}
