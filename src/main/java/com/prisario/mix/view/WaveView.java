/*
 * Everything is laid out relative to the centre line: a time t sits at centerX + (t - position) *
 * pixelsPerMs(), and pixelsPerMs depends on the density-scaled bar width and the tempo.
 * setPosition and setTempo keep drawOffset equal to position times pixelsPerMs; onDraw places the
 * bars by drawOffset but the cues and the loop by position, so both fields must change together
 * through those setters. A drag converts finger movement to milliseconds and moves position
 * through setPosition.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.playback.CuePoint;

import java.util.ArrayList;

/**
 * The detailed, scrolling waveform of a deck. The playhead stays in the middle while the analysed
 * levels move past it; cues, the active loop and the current cue are drawn over the wave. Dragging
 * the wave scratches through the track and reports each new position to the listener.
 */
public class WaveView extends View {

    /** Told of every position the user drags the wave to. */
    public interface OnPositionChangedListener {
        void onPositionChanged(int position, View view);
    }

    /** Milliseconds covered by one level: 1024 frames at 44.1 kHz. */
    public static final float DURATION_PER_SAMPLE = 1024f * 1000f / 44100f;

    public float[] levels;
    /** Horizontal scroll of the wave in pixels: the current position at the current zoom. */
    public float drawOffset;
    public final ArrayList<CuePoint> cuePoints = new ArrayList<>();
    public final CuePoint currentCue = new CuePoint("", -1, Color.RED);
    public boolean looping;
    public int loopStart = -1;
    public int loopEnd = -1;
    /** False while the user drags the wave, so playback progress does not move it. */
    public boolean autoFollow = true;
    public boolean playing;

    public final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint loopPaint = new Paint();
    /**
     * 1.5 density-independent pixels: the width one level takes at tempo 1.
     */
    public final float sampleWidth;
    public float tempo = 1f;
    public int position;
    public float lastTouchX;
    public OnPositionChangedListener listener;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        sampleWidth = 1.5f * density;
        wavePaint.setColor(0xCCFFFFFF);
        playedPaint.setColor(0x80FFFFFF);
        markPaint.setStrokeWidth(2f * density);
        loopPaint.setColor(0x4033B5E5);
    }

    public final void setPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    public final float getDurationPerSample() {
        return DURATION_PER_SAMPLE;
    }

    /** Pixels per millisecond; a faster tempo packs more of the track into the same width. */
    public final float pixelsPerMs() {
        // Tempos below 0.1 count as 0.1, so a zero or negative tempo cannot zero or flip the
        // scale; at density 2 and tempo 1 this is 3 / 23.22 ≈ 0.129 px per ms, halved at tempo 2.
        return sampleWidth / DURATION_PER_SAMPLE / Math.max(0.1f, tempo);
    }

    /** The tempo multiplier of the deck, for example 1.08 for +8 %. */
    public final void setTempo(float tempo) {
        if (this.tempo != tempo) {
            this.tempo = tempo;
            // Rescaling drawOffset keeps the playhead over the same time when the zoom changes.
            drawOffset = position * pixelsPerMs();
            invalidate();
        }
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public final void setPosition(int position) {
        // Only negative times are clamped here; the drag path also clamps to the duration.
        this.position = Math.max(0, position);
        drawOffset = this.position * pixelsPerMs();
        invalidate();
    }

    public final int getDuration() {
        return levels == null ? 0 : (int) (levels.length * DURATION_PER_SAMPLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (levels == null) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                autoFollow = false;
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastTouchX;
                // lastTouchX advances with every MOVE, so each step uses only the movement since
                // the previous one.
                lastTouchX = event.getX();
                // Dragging right moves back in time: at 0.129 px per ms, a 13 px move right from
                // 5000 gives 5000 - 100.6, truncated to 4899.
                int target = (int) (position - dx / pixelsPerMs());
                target = Math.max(0, Math.min(getDuration(), target));
                // The listener hears only real changes, each one as it happens.
                if (target != position) {
                    setPosition(target);
                    if (listener != null) listener.onPositionChanged(target, this);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                autoFollow = true;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float centerX = width / 2f;
        float centerY = height / 2f;
        float pxPerMs = pixelsPerMs();
        float[] levels = this.levels;
        // The loop band is drawn first so the wave and marks lie over it, and only for a range
        // that starts at 0 or later and has positive length.
        if (looping && loopStart >= 0 && loopEnd > loopStart) {
            float left = centerX + (loopStart - position) * pxPerMs;
            float right = centerX + (loopEnd - position) * pxPerMs;
            canvas.drawRect(left, 0, right, height, loopPaint);
        }
        if (levels != null && levels.length > 0) {
            float step = DURATION_PER_SAMPLE * pxPerMs;
            // Only levels within half a view width of position, plus one, are drawn: a 600 px view
            // at 0.129 px per ms covers about 2322 ms on each side, roughly 100 levels.
            int first = Math.max(0, (int) ((position - centerX / pxPerMs) / DURATION_PER_SAMPLE));
            int last = Math.min(levels.length - 1, (int) ((position + centerX / pxPerMs) / DURATION_PER_SAMPLE) + 1);
            // Each bar takes 70 % of its step, at least 1 px, leaving a gap between bars.
            float barWidth = Math.max(1f, step * 0.7f);
            for (int i = first; i <= last; i++) {
                float x = centerX - drawOffset + i * step;
                float half = Math.max(1f, levels[i] * centerY);
                // Bars left of the centre line, the part already played, use playedPaint.
                Paint paint = x < centerX ? playedPaint : wavePaint;
                canvas.drawRect(x, centerY - half, x + barWidth, centerY + half, paint);
            }
        }
        // Cue lines are drawn wherever they fall, even outside the view.
        for (CuePoint cue : cuePoints) {
            if (cue.time < 0) continue;
            float x = centerX + (cue.time - position) * pxPerMs;
            markPaint.setColor(cue.color);
            canvas.drawLine(x, 0, x, height, markPaint);
        }
        if (currentCue.time >= 0) {
            float x = centerX + (currentCue.time - position) * pxPerMs;
            markPaint.setColor(currentCue.color);
            canvas.drawLine(x, 0, x, height, markPaint);
        }
        // The centre line is drawn last, over everything else: white while playing and another
        // colour when stopped.
        markPaint.setColor(playing ? Color.WHITE : 0xFFFF5252);
        canvas.drawLine(centerX, 0, centerX, height, markPaint);
    }
}
