/*
 * Keeps a clamped progress value and a playing flag, and each redraws only when it changes.
 * Completion is detected inside setProgress, so the callback runs within that call.
 */
package com.prisario.drumpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * How far the user has come through a lesson, 0..100, as a rounded bar. The bar is drawn in the
 * accent colour while the lesson plays and dimmed otherwise; reaching 100 tells the callback.
 */
public class LessonProgressView extends View {

    /**
     * Told when the bar becomes full.
     */
    public interface OnProgressCallback {
        /**
         * The default body lets a listener implement the interface without overriding the method.
         */
        default void onProgressComplete() {
        }
    }

    public static final int MAX = 100;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int progress;
    public boolean playing;
    public OnProgressCallback callback;
    public int trackColor = 0x1AFFFFFF;
    public int activeColor = 0xFFFF5CA8;
    public int idleColor = 0x66FFFFFF;

    public LessonProgressView(Context context) {
        this(context, null);
    }

    public LessonProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(OnProgressCallback callback) {
        this.callback = callback;
    }

    public void setPlaying(boolean playing) {
        if (this.playing != playing) {
            this.playing = playing;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        // Clamped: 150 becomes 100 and -5 becomes 0.
        int value = Math.max(0, Math.min(MAX, progress));
        if (this.progress != value) {
            this.progress = value;
            invalidate();
            // Fires only on the change to 100. Calling setProgress(100) or setProgress(150) again
            // while full does nothing, but dropping below 100 and returning fires again.
            if (value == MAX && callback != null) {
                callback.onProgressComplete();
            }
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            // A content width of 300 and a progress of 40 give a fill 120 px long.
            rect.set(left, top, left + (right - left) * progress / MAX, bottom);
            // Only the fill follows the playing flag; the track behind it keeps trackColor.
            paint.setColor(playing ? activeColor : idleColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
