/*
 * An image view that can paint a small filled dot in its top-right corner, over the image and
 * coloured by the view's current drawable state. The dot is drawn after the image in onDraw, and
 * setDrawSpot toggles it at run time.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.headset.util.DensityUtils;

import styleable.StyleableAttrs;

public class SpotImageView extends AppCompatImageView
{
    public final ColorStateList spotColor;
    public boolean drawSpot;
    public float spotSize;
    public float spotRightMargin;
    public float spotTopMargin;
    public final Paint spotPaint;

    public SpotImageView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        this.spotSize = 12f;
        this.spotRightMargin = 12f;
        this.spotTopMargin = 12f;
        this.drawSpot = false;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.spotImageView);
        this.drawSpot = typedArray.getBoolean(1, this.drawSpot);
        this.spotSize = typedArray.getDimension(4, DensityUtils.dpToPx(context, 12f));
        this.spotRightMargin = typedArray.getDimension(2, DensityUtils.dpToPx(context, 12f));
        this.spotTopMargin = typedArray.getDimension(3, DensityUtils.dpToPx(context, 12f));
        // When the attribute does not yield a state list, its single colour, or -1 when absent, is
        // wrapped so that spotColor is never null.
        ColorStateList colorStateList = typedArray.getColorStateList(0);
        if(colorStateList == null)
        {
            colorStateList = ColorStateList.valueOf(typedArray.getColor(0, -1));
        }
        this.spotColor = colorStateList;
        typedArray.recycle();
        this.spotPaint = new Paint();
        this.spotPaint.setAntiAlias(true);
        this.spotPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public final void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(this.drawSpot && this.spotColor != null && this.spotSize > 0f)
        {
            float f = this.spotSize / 2f;
            // Margins run from the view edges to the dot's edge and ignore padding: width 100,
            // size 12 and both margins 12 put the centre at (82, 18) with radius 6.
            float n = this.getWidth() - this.spotRightMargin - f;
            float cy = this.spotTopMargin + f;
            // A state that matches no entry gives colour 0, which is fully transparent, so no dot
            // shows.
            int n2 = this.spotColor.getColorForState(this.getDrawableState(), 0);
            this.spotPaint.setColor(n2);
            canvas.drawCircle(n, cy, f, this.spotPaint);
        }
    }

    /**
     * Repaints at once so the dot appears or disappears without waiting for another draw.
     */
    public void setDrawSpot(boolean z)
    {
        this.drawSpot = z;
        this.invalidate();
    }
}
