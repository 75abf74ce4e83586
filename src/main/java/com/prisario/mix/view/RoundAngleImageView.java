/*
 * Clips an image view to a rounded rectangle with separate radii per corner. initFromAttributes
 * fills the radii from XML and creates the paint, path and mask canvas that draw needs. Each draw
 * renders the view into an offscreen bitmap sized to the view. drawCornerMask then clears the area
 * outside the rounded shape, and the result is copied to the real canvas. When every radius is
 * zero, the view draws directly with no offscreen pass. Detaching frees the bitmap, and the next
 * draw allocates a new one.
 */
package com.prisario.mix.view;

import app.media.utils.MediaHelper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundAngleImageView extends AppCompatImageView {
    /**
     * Corner radii as x/y pairs in the order Path.addRoundRect expects: top-left, top-right,
     * bottom-right, bottom-left.
     */
    public final float[] radii = new float[8];
    public Paint paint;
    public Path path;
    public Bitmap bitmap;
    public Canvas maskCanvas;

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    // Clears everything outside the rounded rectangle.
    public final void drawCornerMask(Canvas canvas) {
        paint.setAntiAlias(true);
        PorterDuffXfermode xFerMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(xFerMode);
        path.reset();
        // The rectangle is rebuilt on each call from the current width and height, so size changes
        // need no extra handling.
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        // The inverse fill makes the path cover everything outside the rounded rectangle, which is
        // the area the CLEAR mode erases.
        path.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(path, paint);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, MediaHelper.roundRadiusAttrs);
            // Attribute indices refer to MediaHelper.roundRadiusAttrs, and every value defaults to
            // 0 when it is absent.
            float uniformRadius = mTypedArray.getDimension(2, 0);
            float radiusTopLeft = mTypedArray.getDimension(3, 0);
            float radiusTopRight = mTypedArray.getDimension(4, 0);
            float radiusBottomRight = mTypedArray.getDimension(0, 0);
            float radiusBottomLeft = mTypedArray.getDimension(1, 0);
            // The loop increments i twice per pass, so it writes both halves of each x/y pair and
            // fills all eight slots with the uniform radius.
            for (int i = 0; i < 8; i++) {
                radii[i++] = uniformRadius;
                radii[i] = uniformRadius;
            }
            // A per-corner value overrides the uniform one only when it is positive; for example,
            // uniform 8 and top-left 16 give [16,16,8,8,8,8,8,8].
            if (radiusTopLeft > 0) {
                radii[0] = radiusTopLeft;
                radii[1] = radiusTopLeft;
            }
            if (radiusTopRight > 0) {
                radii[2] = radiusTopRight;
                radii[3] = radiusTopRight;
            }
            if (radiusBottomRight > 0) {
                radii[4] = radiusBottomRight;
                radii[5] = radiusBottomRight;
            }
            if (radiusBottomLeft > 0) {
                radii[6] = radiusBottomLeft;
                radii[7] = radiusBottomLeft;
            }
            mTypedArray.recycle();
        }
        // These are created even when attrs is null, because draw and drawCornerMask use them on
        // every rounded frame.
        maskCanvas = new Canvas();
        paint = new Paint();
        path = new Path();
    }


    @Override
    public final void draw(Canvas canvas) {
        boolean radiusZero = true;
        for (float radius : radii) {
            if (radius != 0) {
                radiusZero = false;
                break;
            }
        }

        if (radiusZero) {
            super.draw(canvas);
            return;
        }

        try {
            // The bitmap is reallocated only when it is missing or the view size has changed;
            // otherwise the same buffer is cleared and reused.
            if (bitmap == null || bitmap.getWidth() != getWidth() || bitmap.getHeight() != getHeight()) {
                bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                maskCanvas.setBitmap(bitmap);
            }
            bitmap.eraseColor(Color.TRANSPARENT);
            super.draw(maskCanvas);
            drawCornerMask(maskCanvas);
            // The paint still carries the CLEAR mode from drawCornerMask, and it must be reset
            // here or drawing the bitmap would erase the target.
            paint.setXfermode(null);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } catch (Exception e) {
            super.draw(canvas);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (bitmap != null) {
            if (!bitmap.isRecycled())
                bitmap.recycle();
            bitmap = null;
            // Detaching the canvas from the recycled bitmap leaves maskCanvas without a buffer,
            // and draw attaches a new one after it recreates the bitmap.
            maskCanvas.setBitmap(null);
        }
        super.onDetachedFromWindow();
    }
}
