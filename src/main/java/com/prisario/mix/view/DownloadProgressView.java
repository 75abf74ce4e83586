/*
 * Draws a circular download indicator in which an integer state chooses one of four looks: a plain
 * ring with an icon, a ring with a waiting icon, a progress ring with a percentage label, or
 * nothing at all with touches refused. The constructor reads colors, sizes and drawables from
 * styled attributes. onSizeChanged then derives the ring rectangle and the inner icon bounds from
 * the view size, and onDraw uses both. Each setter stores its value and redraws only when the
 * current state actually shows that value.
 */
package com.prisario.mix.view;

import app.media.utils.MediaHelper;

import androidx.core.graphics.drawable.DrawableCompat;

import res.DrawableLoader;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DownloadProgressView extends View {
    /**
     * One stroke paint is shared by every ring, and onDraw sets its color before each arc, so its
     * color between draws is whatever the last draw left.
     */
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds the centered square, shrunk by half the stroke width, on which every arc is drawn.
     */
    public final RectF progressRect;
    /**
     * Extra pixel gap between the ring's inner edge and the icon; it is added to the stroke width
     * when insetting drawableBounds.
     */
    public final int ringInset;
    public final int ringStrokeWidth;
    public final Rect drawableBounds;
    public final Paint textPaint;
    /**
     * A value of zero or less leaves textPaint's size unchanged and also stops onDraw from drawing
     * the label.
     */
    public float textSize;
    public int textColor;
    public Drawable idleDrawable;
    public Drawable waitDrawable;
    // 0: idle drawable, 1: wait drawable, 2: progress ring, 3: touches ignored
    public int state = 0;
    public int progressBackgroundColor;
    public int progressColor;
    public int progressDefaultColor;
    /**
     * Holds the fraction of the ring to fill, so 1.0 sweeps the full 360 degrees.
     */
    public float progress = 0.0F;
    public String progressText = "0%";
    /**
     * A value of 0 means the icon setters assign drawables untinted.
     */
    public int tintColor;

    public DownloadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStyle(Paint.Style.STROKE);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        progressRect = new RectF();
        drawableBounds = new Rect();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, MediaHelper.downloadAttrs);
        // tintColor is read before the drawables so that setIdleDrawable and setWaitDrawable below
        // can tint them as they are assigned.
        tintColor = typedArray.getColor(3, 0);
        ringInset = typedArray.getDimensionPixelOffset(2, 0);
        textSize = typedArray.getDimension(8, 6);
        ringStrokeWidth = typedArray.getDimensionPixelOffset(6, 6);
        textColor = typedArray.getColor(7, Color.WHITE);
        progressBackgroundColor = typedArray.getColor(0, 0xCCFFFFFF);
        progressColor = typedArray.getColor(5, 0xFF40FF88);
        progressDefaultColor = typedArray.getColor(1, Color.WHITE);
        // A resource id of 0 means no drawable was given, so the setter is skipped and the field
        // stays null.
        int drawableId = typedArray.getResourceId(4, 0);
        if (drawableId != 0) {
            setIdleDrawable(DrawableLoader.getDrawable(context, drawableId));
        }
        drawableId = typedArray.getResourceId(9, 0);
        if (drawableId != 0) {
            setWaitDrawable(DrawableLoader.getDrawable(context, drawableId));
        }
        // The TypedArray must not be touched after recycle, so every value is read first.
        typedArray.recycle();
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        textPaint.setColor(textColor);
        progressPaint.setStrokeWidth(ringStrokeWidth);
    }

    /**
     * Re-tints whichever icons exist, even when the new color is 0, unlike the setters.
     * wrap().mutate() gives each icon its own tint state instead of sharing it with other users of
     * the same resource. Only states 0 and 1 show icons, so only they redraw.
     */
    public void setDrawableTintColor(int drawableTintColor) {
        tintColor = drawableTintColor;
        if (idleDrawable != null) {
            idleDrawable = DrawableCompat.wrap(idleDrawable).mutate();
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(tintColor));
        }
        if (waitDrawable != null) {
            waitDrawable = DrawableCompat.wrap(waitDrawable).mutate();
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(tintColor));
        }
        if (state == 1 || state == 0) {
            invalidate();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Setting the value the view already holds does not trigger a redraw.
     */
    public void setState(int state) {
        if (this.state != state) {
            this.state = state;
            invalidate();
        }
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
        if (state == 2) {
            invalidate();
        }
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        if (state == 2) {
            invalidate();
        }
    }

    public void setProgressDefaultColor(int progressDefaultColor) {
        this.progressDefaultColor = progressDefaultColor;
        if (state == 0 || state == 1) {
            invalidate();
        }
    }

    /**
     * The cast truncates rather than rounds, so 0.457 gives the label "45%". Unlike the other
     * setters, this one redraws in every state.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        progressText = ((int) (progress * 100)) + "%";
        invalidate();
    }

    /**
     * When tintColor is nonzero, the wrapped and mutated drawable is tinted before it is stored. A
     * null drawable is stored as is and simply not drawn.
     */
    public void setIdleDrawable(Drawable idleDrawable) {
        if (tintColor != 0 && idleDrawable != null) {
            idleDrawable = DrawableCompat.wrap(idleDrawable).mutate();
            DrawableCompat.setTintList(idleDrawable, ColorStateList.valueOf(tintColor));
        }
        this.idleDrawable = idleDrawable;
        if (state == 0) {
            invalidate();
        }
    }

    public void setWaitDrawable(Drawable waitDrawable) {
        if (tintColor != 0 && waitDrawable != null) {
            waitDrawable = DrawableCompat.wrap(waitDrawable).mutate();
            DrawableCompat.setTintList(waitDrawable, ColorStateList.valueOf(tintColor));
        }
        this.waitDrawable = waitDrawable;
        if (state == 1) {
            invalidate();
        }
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        if (textSize > 0) {
            textPaint.setTextSize(textSize);
        }
        if (state == 2) {
            invalidate();
        }
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        if (state == 2) {
            invalidate();
        }
    }

    /**
     * Draws each ring as a full background circle first, with any partial arc on top starting at
     * -90 degrees (the top) and going clockwise. For example, progress 0.25 sweeps 90 degrees.
     * States other than 0 to 2 draw nothing.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        RectF rectF = progressRect;
        Paint paint = progressPaint;
        if (state == 2) {
            paint.setColor(progressBackgroundColor);
            canvas.drawArc(rectF, -90.0f, 360.0f, false, paint);
            paint.setColor(progressColor);
            canvas.drawArc(rectF, -90.0f, progress * 360.0f, false, paint);
            if (textSize > 0 && progressText != null) {
                Paint textPaint = this.textPaint;
                // Baseline = centerY - descent + (bottom - top)/2 - (ascent - top)/2. Example:
                // with top -20, ascent -18, descent 5, bottom 6 and centerY 50, this gives 45 + 13
                // - 1 = 57.
                float centerY = rectF.centerY();
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float y = centerY - fontMetrics.descent;
                canvas.drawText(progressText, rectF.centerX(), (fontMetrics.bottom - fontMetrics.top) / 2 + y
                        - (fontMetrics.ascent - fontMetrics.top) / 2, textPaint);
            }
        } else if (state == 0) {
            // The full ring is drawn before the icon so that the icon sits on top of it.
            paint.setColor(progressDefaultColor);
            canvas.drawArc(rectF, -90.0f, 360.0f, false, paint);
            if (idleDrawable != null) {
                idleDrawable.setBounds(drawableBounds);
                idleDrawable.draw(canvas);
            }
            paint.setColor(progressDefaultColor);
        } else if (state == 1) {
            // Same as state 0, but with the waiting icon.
            paint.setColor(progressDefaultColor);
            canvas.drawArc(rectF, -90.0f, 360.0f, false, paint);
            if (waitDrawable != null) {
                waitDrawable.setBounds(drawableBounds);
                waitDrawable.draw(canvas);
            }
        }
    }

    /**
     * Fits the largest centered square inside the padding. Example: a 100x60 view with no padding
     * gives min 60, so rect becomes (20,0,80,60). With stroke 6 and inset 2, drawableBounds
     * becomes (28,8,72,52) and progressRect becomes (23,3,77,57).
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect rect = new Rect();
        rect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        int rectWidth = rect.width();
        int rectHeight = rect.height();
        int min = Math.min(rectWidth, rectHeight);
        rect.inset((rectWidth - min) / 2, (rectHeight - min) / 2);
        drawableBounds.set(rect);
        // Insetting by the stroke plus the gap keeps the icon clear of the ring.
        drawableBounds.inset(ringStrokeWidth + ringInset, ringStrokeWidth + ringInset);
        progressRect.set(rect);
        // A stroke is centered on its arc path, so insetting by half its width keeps the whole
        // ring inside the square.
        progressRect.inset(ringStrokeWidth / 2f, ringStrokeWidth / 2f);
    }

    /**
     * In state 3 this returns false, so the view neither handles the gesture nor fires its click
     * listener. Every other state uses normal View handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (state == 3) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
