/*
 * Draws one bar from the level kept by VisualizerViewBase. setLevel stores it in sampleLevel, and
 * onDraw reads it back through getSampleValue as a percentage to size the bar.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prisario.mix.view.visualizer.VisualizerViewBase;

/**
 * Level meter of one beat maker track: a bar that rises with the track's output level in the
 * track's colour. A muted track's bar is drawn faint; when the track stops the bar falls away.
 */
public class VisualizerView extends VisualizerViewBase {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public int progressColor = 0xFFFFFFFF;
    public boolean mute;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setMute(boolean mute) {
        if (this.mute != mute) {
            this.mute = mute;
            invalidate();
        }
    }

    /**
     * The track's current output level, 0..1.
     */
    public void setLevel(float level) {
        // Out-of-range input is clamped: 1.4 becomes 1 and -0.2 becomes 0.
        sampleLevel = Math.max(0f, Math.min(1f, level));
        animatedScale = 1f;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float value = getSampleValue() / 100f;
        // At zero nothing is drawn at all, so a silent track leaves an empty space.
        if (value <= 0f) {
            return;
        }
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // With a content height of 200 and a value of 0.4, top is bottom minus 80, so the bar
        // grows up from the bottom padding.
        float top = bottom - (bottom - getPaddingTop()) * value;
        rect.set(left, top, right, bottom);
        paint.setColor(progressColor);
        // Must follow setColor, which also sets alpha from the colour; 64 of 255 gives the muted
        // bar about a quarter of full strength.
        paint.setAlpha(mute ? 64 : 255);
        float radius = (right - left) / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
