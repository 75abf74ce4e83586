/*
 * Straight progress bar with round caps, drawn horizontally or vertically, with colours, thickness
 * and direction read from layout attributes. onMeasure fixes the cross-axis size to padding plus
 * stroke thickness, onSizeChanged turns the laid-out size into a line rectangle and stroke width,
 * and onDraw paints the full track and then the filled part from the left or bottom. setProgress
 * clamps to 0..1 and redraws only on change.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.headset.util.DensityUtils;

import styleable.StyleableAttrs;

public class BeatProgressView extends View {

    public final Paint paint;
    public final RectF bounds;
    public int trackColor = 0xFF000000;
    public int progressColor = 0xFFFFFFFF;
    public float strokeSize = 5;
    public boolean vertical = false;
    public float progress = 0f;

    public BeatProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the BeatProgressView array: 0 track colour, 1
        // progress colour, 2 stroke size, 3 vertical.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BeatProgressView);
        trackColor = a.getColor(0, trackColor);
        progressColor = a.getColor(1, progressColor);
        strokeSize = a.getDimension(2, DensityUtils.dp2px(context, 5f));
        vertical = a.getBoolean(3, vertical);
        a.recycle();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        bounds = new RectF();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;
        // Only the main axis follows the measure spec; e.g. vertical with 2px padding each side
        // and a 10px stroke gives width 14.
        if (vertical) {
            width = (int) (getPaddingLeft() + getPaddingRight() + strokeSize);
            height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        } else {
            width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            height = (int) (getPaddingTop() + getPaddingBottom() + strokeSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int width = w - paddingLeft - getPaddingRight();
        int height = h - paddingTop - getPaddingBottom();
        bounds.set(paddingLeft, paddingTop, paddingLeft + width, paddingTop + height);
        // Inset by half the stroke so the round caps stay inside the view
        if (vertical) {
            bounds.inset(0f, bounds.width() / 2f);
            // Stroke width comes from the actual thickness, so if the parent grants more than
            // strokeSize the line gets thicker. Example: horizontal, height 14, padding 2 and 2
            // gives a 10px rectangle, inset 5 at each end, stroke 10, so the caps reach back to
            // the padding edge.
            paint.setStrokeWidth(bounds.width());
        } else {
            bounds.inset(bounds.height() / 2f, 0f);
            paint.setStrokeWidth(bounds.height());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (vertical) {
            float centerX = bounds.centerX();
            float start = bounds.bottom;
            paint.setColor(trackColor);
            canvas.drawLine(centerX, start, centerX, bounds.top, paint);
            // Vertical fills upward: progress 0.25 on a 200px-high rectangle ends 50px above the
            // bottom.
            float end = start - bounds.height() * progress;
            paint.setColor(progressColor);
            // With progress 0 start equals end and only the track is drawn.
            if (start != end) {
                canvas.drawLine(centerX, start, centerX, end, paint);
            }
        } else {
            float start = bounds.left;
            float centerY = bounds.centerY();
            paint.setColor(trackColor);
            canvas.drawLine(start, centerY, bounds.right, centerY, paint);
            float end = start + bounds.width() * progress;
            paint.setColor(progressColor);
            if (start != end) {
                canvas.drawLine(start, centerY, end, centerY, paint);
            }
        }
    }

    public float getProgress() {
        return progress;
    }

    @Override
    public void setBackgroundColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgress(float progress) {
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        float value = Math.max(0f, Math.min(1f, progress));
        if (this.progress != value) {
            this.progress = value;
            invalidate();
        }
    }
}
