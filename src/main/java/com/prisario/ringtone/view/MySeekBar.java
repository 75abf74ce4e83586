/*
 * Draws a seek bar with an optional marker circle at a fixed "sign" progress, a translucent halo
 * behind the thumb while it is pressed, and a snap onto the marker after a quick tap near it.
 * onSizeChanged sets the halo radius, drawProgress paints the halo under the bar, and drawThumb
 * paints the marker before the base thumb so the thumb stays on top. onTouchEvent lets the base
 * class handle each event first, then on release checks the time since the press and the pixel
 * distance to the marker before overriding progress. The marker parts act only while signProgress
 * lies within 0..mMax and mMax is positive.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prisario.music.view.SeekBar;

import app.headset.util.DensityUtils;

public class MySeekBar extends SeekBar {
    /**
     * The default of -1 turns off marker drawing and snapping until setSignProgress gives a value
     * in range.
     */
    public int signProgress = -1;
    public long lastDownTime;
    public final int clickSlop;
    public final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint signPaint;
    public int radius;

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#30ffffff"));

        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        signPaint.setStyle(Paint.Style.FILL);
        signPaint.setColor(Color.WHITE);

        // Tap tolerance in pixels: a release nearer than 8dp to the marker counts as a hit.
        clickSlop = DensityUtils.dp2px(context, 8.0F);
    }

    @Override
    public final void drawProgress(Canvas canvas) {
        if (mPressed) {
            canvas.save();
            // The halo is drawn before super.drawProgress so the track and thumb paint over it,
            // and its radius is half the view height.
            canvas.drawCircle((mThumbRect.left + mThumbRect.right) / 2, (mThumbRect.top + mThumbRect.bottom) / 2, radius, shadowPaint);
            canvas.restore();
        }
        super.drawProgress(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        radius = h / 2;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        // Requiring mMax > 0 also keeps the division below from dividing by zero.
        if (isEnabled() && signProgress >= 0 && signProgress <= mMax && mMax > 0) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastDownTime = System.currentTimeMillis();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                int progress = getProgress();
                int distance = Math.abs(progress - signProgress);
                // Converts the progress gap to pixels along the track, e.g. gap 5, track 300px,
                // max 100 gives 15px, under a 16px slop at density 2, so a quick tap snaps.
                int distancePx = distance * (isVertical ? mBgRect.height() : mBgRect.width()) / mMax;
                // A quick tap close to the sign mark jumps onto it.
                if (System.currentTimeMillis() - lastDownTime < 200 && distancePx < clickSlop) {
                    setProgressInner(signProgress, true);
                }
            }
        }
        return result;
    }

    public void setSignProgress(int signProgress) {
        this.signProgress = signProgress;
    }

    @Override
    public final void drawThumb(Canvas canvas) {
        if (signProgress >= 0 && signProgress <= mMax && mMax > 0) {
            float ratio = signProgress * 1.0F / mMax;
            // Horizontal bars place the marker at ratio along the width; vertical bars measure
            // from the bottom edge upward.
            float centerX = isVertical ? mBgRect.centerX() : mBgRect.left + ratio * mBgRect.width();
            float centerY = isVertical ? mBgRect.bottom - ratio * mBgRect.height() : mBgRect.centerY();
            // The marker radius is two thirds of the track thickness.
            canvas.drawCircle(centerX, centerY, (isVertical ? mBgRect.width() : mBgRect.height()) * 2f / 3, signPaint);
        }
        super.drawThumb(canvas);
    }

    public void setShadowColor(int color) {
        if (shadowPaint != null) {
            shadowPaint.setColor(color);
        }
    }

    public void setSignColor(int color) {
        if (signPaint != null) {
            signPaint.setColor(color);
        }
    }
}
