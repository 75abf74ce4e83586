/*
 * Animates from wall-clock time rather than an animator. updateState anchors startTime to the
 * current progress, and each onDraw while selected derives progress from the elapsed time and
 * schedules the next frame. The colour setters only fill fields, and updateState picks which one
 * becomes progressColor.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * Progress bar of an FX pad. While its pad is the selected effect it sweeps from empty to full
 * once per beat (500 ms at tempo 1, like BeatView's 2000 ms per four beats) in the progress
 * colour; otherwise it rests full in the default progress colour, the channel's tint.
 */
public class BeatFXView extends BeatProgressView {

    /**
     * Filled by the overridden setProgressColor, so that colour applies only while selected.
     */
    public int selectedProgressColor = 0xFFFFFFFF;
    public int defaultProgressColor = 0xFFFFFFFF;
    public float tempo = 1.0f;
    public boolean selected;
    public int selectedIndex = -1;
    public long startTime;

    public BeatFXView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setProgressColor(int color) {
        selectedProgressColor = color;
        updateState();
    }

    public void setDefaultProgressColor(int color) {
        defaultProgressColor = color;
        updateState();
    }

    /**
     * Tempo multiplier; values of zero or less are ignored.
     */
    public void setTempo(float tempo) {
        if (tempo > 0 && this.tempo != tempo) {
            this.tempo = tempo;
            invalidate();
        }
    }

    /**
     * Applies selected: a selected pad restarts its sweep from the current progress, an idle pad
     * shows a full bar in the default colour.
     */
    public void updateState() {
        if (selected) {
            progressColor = selectedProgressColor;
            // Back-dates the anchor: at tempo 1 and progress 0.25 it lies 125 ms in the past, so
            // the next frame shows a quarter-filled bar.
            startTime = System.currentTimeMillis() - (long) (progress * beatDuration());
        } else {
            progressColor = defaultProgressColor;
            progress = 1f;
        }
        invalidate();
    }

    public long beatDuration() {
        // Tempo 2 gives 250 ms, tempo 0.5 gives 1000 ms.
        return (long) (500 / tempo);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (selected) {
            long duration = beatDuration();
            // The remainder wraps each beat: 1300 ms elapsed at 500 ms per beat gives 300 / 500 =
            // 0.6.
            progress = ((System.currentTimeMillis() - startTime) % duration) / (float) duration;
        }
        super.onDraw(canvas);
        if (selected) {
            // The next frame is requested only while selected, so an idle pad stops redrawing
            // itself.
            postInvalidateOnAnimation();
        }
    }
}
