/*
 * Maps time to x linearly between startTime(), set by the level index drawOffset, and
 * getDuration(), the level count times durationPerSample; the wave, the cue marks and touches
 * through positionAt all use that one mapping. While a finger is down touchPosition holds the
 * picked time and is drawn instead of position, and only the lifting finger commits it to position
 * and notifies the listener.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.playback.CuePoint;

import java.util.ArrayList;

/**
 * The whole-track overview of a deck: the analysed levels squeezed into the view's width, the part
 * already played tinted, cue marks and the playhead. Touching or dragging picks a new position,
 * which is reported when the finger lifts.
 */
public class WaveProgressView extends View {

    /** Told of the position the user picked on the overview. */
    public interface OnPositionChangedListener {
        void onPositionChanged(int position, View view);
    }

    public float[] levels;
    /** Index of the level drawn at the left edge; 0 shows the track from its start. */
    public int drawOffset;
    public final ArrayList<CuePoint> cuePoints = new ArrayList<>();
    /**
     * A time below 0 hides the mark; it starts hidden at -1.
     */
    public final CuePoint currentCue = new CuePoint("", -1, Color.RED);

    public final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Path wavePath = new Path();
    public float durationPerSample = WaveView.DURATION_PER_SAMPLE;
    public int position;
    /**
     * -1 while no finger is down; otherwise the time under the finger.
     */
    public int touchPosition = -1;
    public OnPositionChangedListener listener;

    public WaveProgressView(Context context) {
        this(context, null);
    }

    public WaveProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        wavePaint.setColor(0x99FFFFFF);
        playedPaint.setColor(0xFFFFFFFF);
        markPaint.setStrokeWidth(1.5f * density);
    }

    public final void setPositionChangedListener(OnPositionChangedListener listener) {
        this.listener = listener;
    }

    public final void setDurationPerSample(float durationPerSample) {
        this.durationPerSample = durationPerSample;
        invalidate();
    }

    /** The most levels the overview can show, one per pixel of its width. */
    public final int getMaxSampleCount() {
        return getWidth();
    }

    public final void setPosition(int position) {
        // Only negative values are clamped; a time past the end draws the playhead at the right
        // edge.
        this.position = Math.max(0, position);
        invalidate();
    }

    public final int getDuration() {
        return levels == null ? 0 : (int) (levels.length * durationPerSample);
    }

    /** The time at the left edge, where drawOffset starts the wave. */
    public final int startTime() {
        return (int) (Math.max(0, drawOffset) * durationPerSample);
    }

    public final int positionAt(float x) {
        int width = getWidth();
        if (width <= 0) return 0;
        float fraction = Math.max(0f, Math.min(1f, x / width));
        int start = startTime();
        // With durationPerSample 20, 1000 levels and drawOffset 250, the span runs from 5000 to
        // 20000 ms, so x 100 on a 400 px view maps to 5000 + 0.25 * 15000 = 8750; an x outside the
        // view is clamped to its ends.
        return (int) (start + fraction * (getDuration() - start));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refusing DOWN when there are no levels means the rest of the gesture is not
                // delivered either.
                if (levels == null) return false;
                getParent().requestDisallowInterceptTouchEvent(true);
                setPressed(true);
                touchPosition = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                touchPosition = positionAt(event.getX());
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                int target = positionAt(event.getX());
                touchPosition = -1;
                position = target;
                invalidate();
                if (listener != null) listener.onPositionChanged(target, this);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the preview without moving position or telling the
                // listener.
                setPressed(false);
                touchPosition = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Builds the wave path from the levels at drawOffset onwards, squeezed into the width. */
    public final void buildPath(int width, int height) {
        wavePath.reset();
        float[] levels = this.levels;
        int first = Math.max(0, drawOffset);
        if (levels == null || levels.length <= first) {
            return;
        }
        float centerY = height / 2f;
        // All remaining levels share the width evenly; 800 levels on 400 px give steps of 0.5, and
        // each rect is widened to at least 1 px so narrow steps overlap instead of vanishing.
        float step = (float) width / (levels.length - first);
        for (int i = first; i < levels.length; i++) {
            // A level of 1 reaches the top and bottom edges, and even silence keeps a 1 px tall
            // bar.
            float half = Math.max(0.5f, levels[i] * centerY);
            float x = (i - first) * step;
            wavePath.addRect(x, centerY - half, x + Math.max(1f, step), centerY + half, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The path is rebuilt on every frame, so new levels, drawOffset or size need only an
        // invalidate.
        buildPath(width, height);
        int duration = getDuration();
        int shown = touchPosition >= 0 ? touchPosition : position;
        int start = startTime();
        float span = duration - start;
        // The shown time is clamped to the track and measured from startTime: start 5000, duration
        // 20000 and time 12500 on 400 px give x 200; a time before start gives 0.
        float playX = span > 0 ? Math.max(0f, Math.min(shown, duration) - start) / span * width : 0f;
        canvas.drawPath(wavePath, wavePaint);
        canvas.save();
        // Redrawing the same path clipped to the played part tints it without building a second
        // path.
        canvas.clipRect(0, 0, playX, height);
        canvas.drawPath(wavePath, playedPaint);
        canvas.restore();
        if (span > 0) {
            for (CuePoint cue : cuePoints) {
                if (cue.time < 0) continue;
                // Cue marks are not clamped, so a cue before startTime lands left of the view and
                // is not seen.
                float x = (cue.time - start) / span * width;
                markPaint.setColor(cue.color);
                canvas.drawLine(x, 0, x, height, markPaint);
            }
            if (currentCue.time >= 0) {
                float x = (currentCue.time - start) / span * width;
                markPaint.setColor(currentCue.color);
                canvas.drawLine(x, 0, x, height, markPaint);
            }
        }
        markPaint.setColor(Color.WHITE);
        // Drawn last so the playhead lies over the cue marks.
        canvas.drawLine(playX, 0, playX, height, markPaint);
    }
}
