/*
 * Circular beat ring split into beatCount equal arcs separated by gaps, with an optional hand that
 * sweeps round it. While playing, onDraw itself measures wall-clock time since setPlayState(true),
 * highlights the arc under the sweep angle and calls invalidate again, so the animation keeps
 * running until playing is cleared. In wait mode the same clock fills a countdown ring instead,
 * which stops the loop after a full turn. setWaitMode clears playing, so a countdown starts only
 * with a later setPlayState(true).
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import app.headset.util.DensityUtils;

import styleable.StyleableAttrs;

public class BeatView extends View {
    public final Paint paint;
    public final RectF bounds;
    public boolean showIndicator = false;
    public int defaultColor = 0xFFFFFFFF;
    public int workColor = 0xFF000000;
    public int activeColor = 0xFFFF0000;
    public int indicatorColor = 0xFF000000;
    /**
     * Gap between arcs in degrees, chosen by how many groups of four beats are shown: one group,
     * two groups, or more.
     */
    public int oneBeatWidth = 24;
    public int twoBeatWidth = 16;
    public int manyBeatWidth = 12;
    public float arcWidth = 5.0f;
    public float indicatorRadius = 5.0f;
    public float indicatorStrokeWidth = 5.0f;
    public float indicatorOffset = 5.0f;
    public int waitBackgroundColor = 0xFF000000;
    public int waitColor = 0xFFFF0000;
    public int tabColor = 0xFFFFFFFF;
    public int beatCount = 4;
    public float tempo = 1.0f;

    public boolean waitMode = false;
    /**
     * Countdown length in the same unit as elapsedTime, milliseconds.
     */
    public int waitDuration;

    public long startTime;
    public long elapsedTime;
    public boolean playing;

    public BeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the BeatView array, so the indices must match its
        // order.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.BeatView);
        showIndicator = a.getBoolean(2, showIndicator);
        defaultColor = a.getColor(3, defaultColor);
        workColor = a.getColor(14, workColor);
        activeColor = a.getColor(0, activeColor);
        indicatorColor = a.getColor(4, indicatorColor);
        oneBeatWidth = a.getInt(8, 24);
        twoBeatWidth = a.getInt(9, 16);
        manyBeatWidth = a.getInt(10, 12);
        arcWidth = a.getDimension(1, DensityUtils.dp2px(context, arcWidth));
        indicatorRadius = a.getDimension(5, DensityUtils.dp2px(context, 5f));
        indicatorStrokeWidth = a.getDimension(7, DensityUtils.dp2px(context, 5f));
        indicatorOffset = a.getDimension(6, DensityUtils.dp2px(context, 5f));

        waitBackgroundColor = a.getColor(12, waitBackgroundColor);
        waitColor = a.getColor(13, waitColor);
        tabColor = a.getColor(11, tabColor);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        bounds = new RectF();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Only counts of 4, 8, 12 and so on are drawn; setBeatCount rejects others.
        if (beatCount < 4 || beatCount % 4 != 0) {
            return;
        }
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int hWidth = getWidth() - paddingLeft - getPaddingRight();
        int hHeight = getHeight() - paddingTop - getPaddingBottom();
        // Largest square centred in the padded area, inset by half the arc width so the stroke
        // stays inside it.
        int size = Math.min(hWidth, hHeight);
        float left = paddingLeft + (hWidth - size) / 2f;
        float top = paddingTop + (hHeight - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        float inset = arcWidth / 2f;
        bounds.inset(inset, inset);
        canvas.save();
        // Rotating by -90 puts angle 0 at the top, so arcs and the hand run clockwise from twelve
        // o'clock.
        canvas.rotate(-90f, bounds.centerX(), bounds.centerY());

        if (waitMode) {
            // Countdown ring: the last quarter is drawn in the tab color
            int waitDuration = this.waitDuration > 0 ? this.waitDuration : 1;
            // E.g. duration 4000 and elapsed 3000 give 270 degrees, where the tab-coloured part
            // starts; at 360 playing is cleared and the redraw loop ends.
            float angle = elapsedTime * 1f / waitDuration * 360f;
            if (angle >= 360f) {
                playing = false;
            }
            paint.setStrokeWidth(arcWidth);
            paint.setColor(waitBackgroundColor);
            canvas.drawArc(bounds, 0f, 360f, false, paint);
            paint.setColor(waitColor);
            if (angle < 270) {
                canvas.drawArc(bounds, 0f, angle, false, paint);
            } else {
                canvas.drawArc(bounds, 0f, 270f, false, paint);
                paint.setColor(tabColor);
                canvas.drawArc(bounds, 270f, angle - 270f, false, paint);
            }
        } else {
            int beatGroupCount = beatCount / 4;
            // Milliseconds per turn: each group of four beats takes 2000 / tempo, so 8 beats at
            // tempo 1 give 4000 and at tempo 2 give 2000.
            int offset = (int) (beatGroupCount * 2000 / (tempo > 0 ? tempo : 1));
            // Angle wraps each turn: elapsed 5000 with a 4000 period gives 1000 / 4000 * 360 = 90
            // degrees.
            float angle = (elapsedTime % offset) * 1f / offset * 360f;
            paint.setStrokeWidth(arcWidth);
            float rate = beatGroupCount == 1 ? oneBeatWidth : beatGroupCount == 2 ? twoBeatWidth : manyBeatWidth;
            float arcStartAngle = rate / 2f;
            // Each beat gets a gap of rate degrees and an equal arc. With 4 beats and rate 24 the
            // sweep is (360 - 96) / 4 = 66, so arcs start at 12, 102, 192 and 282, centring each
            // gap on 0, 90, 180 and 270.
            float arcSweepAngle = (360f - rate * beatCount) / beatCount;
            for (int i = 0; i < beatCount; i++) {
                float start = arcStartAngle + i * (rate + arcSweepAngle);
                float end = start + arcSweepAngle;
                if (playing) {
                    // While the hand is inside a gap no arc is highlighted.
                    if (angle >= start && angle <= end) {
                        paint.setColor(activeColor);
                    } else {
                        paint.setColor(workColor);
                    }
                } else {
                    paint.setColor(defaultColor);
                }
                canvas.drawArc(bounds, start, arcSweepAngle, false, paint);
            }
            if (showIndicator || playing) {
                paint.setColor(indicatorColor);
                paint.setStrokeWidth(indicatorStrokeWidth);
                float dcX = bounds.centerX();
                float dcY = bounds.centerY();
                canvas.drawCircle(dcX, dcY, indicatorRadius, paint);
                canvas.save();
                canvas.rotate(angle, dcX, dcY);
                // The hand ends arcWidth plus indicatorOffset inside the arc's centre line.
                canvas.drawLine(dcX, dcY, bounds.right - arcWidth - indicatorOffset, dcY, paint);
                canvas.restore();
            }
        }
        canvas.restore();
        // The time is updated after drawing, so each frame shows the time measured at the end of
        // the previous one; invalidate keeps frames coming while playing.
        if (playing) {
            elapsedTime = System.currentTimeMillis() - startTime;
            invalidate();
        }
    }

    public void setARCWidth(float ARCWidth) {
        this.arcWidth = ARCWidth;
        invalidate();
    }

    public void setActiveColor(int activeColor) {
        this.activeColor = activeColor;
        invalidate();
    }

    public void setBeatCount(int beatCount) {
        // Non-multiples of four and counts below 4 are logged and ignored, keeping the previous
        // count.
        if (beatCount >= 4 && beatCount % 4 == 0) {
            this.beatCount = beatCount;
            invalidate();
        } else {
            Log.w("myout", "Invalid beatCount");
        }
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setPlayState(boolean surfing) {
        if (surfing) {
            // Repeated true calls keep the running clock; only a false-to-true change resets
            // startTime and elapsedTime.
            if (!playing) {
                playing = true;
                elapsedTime = 0;
                startTime = System.currentTimeMillis();
                invalidate();
            }
        } else if (playing) {
            playing = false;
            elapsedTime = 0;
            invalidate();
        }
    }

    public void setWorkColor(int workColor) {
        this.workColor = workColor;
        invalidate();
    }

    public void setTempo(float tempo) {
        // Non-positive tempo is ignored so the period division in onDraw stays positive.
        if (tempo <= 0) {
            Log.w("myout", "Invalid bpm");
            return;
        }
        this.tempo = tempo;
        invalidate();
    }

    public void setWaitBackgroundColor(int waitBackgroundColor) {
        this.waitBackgroundColor = waitBackgroundColor;
        invalidate();
    }

    public void setWaitColor(int waitColor) {
        this.waitColor = waitColor;
        invalidate();
    }

    public void setTabColor(int tabColor) {
        this.tabColor = tabColor;
        invalidate();
    }

    public void setWaitMode(boolean waitMode) {
        this.waitMode = waitMode;
        playing = false;
        elapsedTime = 0;
        invalidate();
    }

    public void setWaitDuration(int waitDuration) {
        // No redraw here; the new duration is used on the next frame.
        this.waitDuration = waitDuration;
    }
}
