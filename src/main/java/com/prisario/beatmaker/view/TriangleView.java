/*
 * Fills an upward-pointing triangle spanning the whole view with one colour read from a styled
 * attribute.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import styleable.StyleableAttrs;

public class TriangleView extends View
{
    /**
     * The initial value and the attribute fallback are the same colour constant.
     */
    public int color = -65536;
    public final Paint paint;
    public final Path path;

    public TriangleView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.triangleView);
        this.color = typedArray.getColor(0, -65536);
        typedArray.recycle();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStrokeWidth(1f);
        this.paint.setStyle(Paint.Style.FILL);
        this.path = new Path();
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        int width = this.getWidth();
        int height = this.getHeight();
        Path path = this.path;
        // The path is rebuilt on every draw from the current size and ignores padding, so the
        // triangle always fills the full bounds.
        path.reset();
        // Apex at the top centre, base along the bottom edge
        path.moveTo(width >> 1, 0.0f);
        // The base runs from the right corner to the left; the apex uses width >> 1, which halves
        // by truncation, e.g. width 11 puts the apex at x = 5.
        path.lineTo(width, (float) height);
        path.lineTo(0.0f, (float) height);
        this.paint.setColor(this.color);
        canvas.drawPath(path, this.paint);
    }
}
