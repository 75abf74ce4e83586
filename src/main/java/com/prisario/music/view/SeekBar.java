/*
 * Draws a seek bar in either orientation and drives it by touch. onSizeChanged lays out the track
 * rectangle, onDraw paints the track, the fill and the thumb at the progress fraction, and
 * onTouchEvent maps the finger position back to a progress. Every change goes through
 * setProgressInner, which clamps the value, skips repeats, updates the drawable level and notifies
 * the listener; fromUser tells touches apart from setProgress calls. A touch reports start on
 * down, changes while dragging, and stop plus onProgressSeek on up or cancel.
 */
package com.prisario.music.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import app.headset.util.DensityUtils;

/**
 * A drawn seek bar: a track (mBgRect) filled up to the progress and a round thumb (mThumbRect).
 * Dragging or tapping sets the progress and reports it to the listener; while the finger is down
 * the bar is pressed, so callers skip their own position updates. A progress drawable (background
 * and clipped fill layers) replaces the plain track colours.
 */
public class SeekBar extends View {

    /**
     * Told about drags and progress changes. Every hook has an empty default; the start and stop
     * hooks come in two forms (with and without the bar), both are called.
     */
    public interface OnSeekBarChangeListener {
        default void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        default void onStartTrackingTouch(SeekBar seekBar) {
        }

        default void onStartTrackingTouch() {
        }

        default void onStopTrackingTouch() {
        }

        default void onStopTrackingTouch(SeekBar seekBar) {
        }

        /** Called when a drag or tap ends, with the progress the user settled on. */
        default void onProgressSeek(SeekBar seekBar) {
        }
    }

    /** Same hooks as {@link OnSeekBarChangeListener}. */
    public interface OnSeekListener extends OnSeekBarChangeListener {
    }

    /**
     * setMax and setProgressInner keep mMax at zero or more and mProgress within 0 to mMax.
     */
    public int mMax = 100;
    public int mProgress;
    /**
     * Set from ACTION_DOWN until UP or CANCEL; move events outside that span are ignored.
     */
    public boolean mPressed;
    /**
     * Read at draw and touch time, but the track rectangle follows it only when layoutTrack runs,
     * that is on a size change or while the rectangle is empty.
     */
    public boolean isVertical;
    public final Rect mBgRect = new Rect();
    public final Rect mThumbRect = new Rect();
    public final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final int trackThickness;
    public final int thumbRadius;
    public Drawable progressDrawable;
    public OnSeekBarChangeListener listener;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackThickness = DensityUtils.dp2px(context, 3.0f);
        thumbRadius = DensityUtils.dp2px(context, 7.0f);
        bgPaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFF0ED4FF);
        thumbPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return mMax;
    }

    /** A negative max counts as 0; the progress is clamped into the new range. */
    public void setMax(int max) {
        // Example: setMax(-5) stores 0, after which every progress clamps to 0 and ratio() returns
        // 0.
        mMax = Math.max(0, max);
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        updateDrawableLevel();
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    /** Sets the progress as the program, not the user, did. */
    public void setProgress(int progress) {
        setProgressInner(progress, false);
    }

    /** Clamps and stores the progress, redraws, and reports a change to the listener. */
    public void setProgressInner(int progress, boolean fromUser) {
        int clamped = Math.max(0, Math.min(progress, mMax));
        // A repeat, or a value that clamps to the current one (150 with max 100 and progress
        // already 100), returns early. The listener therefore hears only real changes, even across
        // many move events.
        if (clamped == mProgress) {
            return;
        }
        mProgress = clamped;
        updateDrawableLevel();
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, clamped, fromUser);
        }
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    /** A drawable with a background and a level-clipped progress layer, drawn over the track. */
    public void setProgressDrawable(Drawable drawable) {
        progressDrawable = drawable;
        updateDrawableLevel();
        invalidate();
    }

    private void updateDrawableLevel() {
        if (progressDrawable != null) {
            // Drawable levels run from 0 to 10000, and the long product keeps 10000 times the
            // progress from overflowing int. Example: progress 30 of max 120 gives level 2500.
            progressDrawable.setLevel(mMax > 0 ? (int) (10000L * mProgress / mMax) : 0);
        }
    }

    private float ratio() {
        // With max 0 this returns 0 instead of dividing by zero, which puts the fill and the thumb
        // at the start.
        return mMax > 0 ? mProgress * 1.0f / mMax : 0f;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutTrack();
    }

    /**
     * Insets the track by the thumb radius at both ends, so the thumb circle stays inside the view
     * at 0 and at max. Across its length the track is centred in the padded area.
     */
    private void layoutTrack() {
        int w = getWidth();
        int h = getHeight();
        int half = trackThickness / 2;
        if (isVertical) {
            int cx = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight()) / 2;
            mBgRect.set(cx - half, getPaddingTop() + thumbRadius, cx - half + trackThickness,
                    h - getPaddingBottom() - thumbRadius);
        } else {
            int cy = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom()) / 2;
            mBgRect.set(getPaddingLeft() + thumbRadius, cy - half, w - getPaddingRight() - thumbRadius,
                    cy - half + trackThickness);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lays the track out here when a draw comes before onSizeChanged has filled it.
        if (mBgRect.isEmpty()) {
            layoutTrack();
        }
        drawProgress(canvas);
        drawThumb(canvas);
    }

    /** Draws the track and its filled part. */
    public void drawProgress(Canvas canvas) {
        if (progressDrawable != null) {
            // The drawable takes the track bounds, and the level set in updateDrawableLevel clips
            // its fill; bgPaint and progressPaint are not used on this path.
            progressDrawable.setBounds(mBgRect);
            progressDrawable.draw(canvas);
            return;
        }
        float radius = trackThickness / 2f;
        canvas.drawRoundRect(mBgRect.left, mBgRect.top, mBgRect.right, mBgRect.bottom, radius, radius, bgPaint);
        if (isVertical) {
            // The vertical fill grows up from the bottom: ratio 0.25 on a 160 px track starts the
            // fill 40 px above the bottom.
            float top = mBgRect.bottom - ratio() * mBgRect.height();
            canvas.drawRoundRect(mBgRect.left, top, mBgRect.right, mBgRect.bottom, radius, radius, progressPaint);
        } else {
            float right = mBgRect.left + ratio() * mBgRect.width();
            canvas.drawRoundRect(mBgRect.left, mBgRect.top, right, mBgRect.bottom, radius, radius, progressPaint);
        }
    }

    /** Draws the thumb at the progress position and records its bounds in mThumbRect. */
    public void drawThumb(Canvas canvas) {
        int cx;
        int cy;
        if (isVertical) {
            cx = mBgRect.centerX();
            cy = (int) (mBgRect.bottom - ratio() * mBgRect.height());
        } else {
            cx = (int) (mBgRect.left + ratio() * mBgRect.width());
            cy = mBgRect.centerY();
        }
        // Rewritten on every draw, so it holds the thumb bounds from the last draw only.
        mThumbRect.set(cx - thumbRadius, cy - thumbRadius, cx + thumbRadius, cy + thumbRadius);
        canvas.drawCircle(cx, cy, thumbRadius, thumbPaint);
    }

    private int progressAt(MotionEvent event) {
        float fraction;
        if (isVertical) {
            fraction = mBgRect.height() > 0 ? (mBgRect.bottom - event.getY()) / mBgRect.height() : 0f;
        } else {
            fraction = mBgRect.width() > 0 ? (event.getX() - mBgRect.left) / mBgRect.width() : 0f;
        }
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Example: max 100, track from x 20 to x 220, touch at x 170 gives fraction 0.75 and
        // progress 75. A touch at x 300 clamps to 100.
        return Math.round(fraction * mMax);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is not consumed.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mPressed = true;
                setPressed(true);
                ViewParent parent = getParent();
                if (parent != null) {
                    // Stops a scrolling parent from intercepting the rest of the gesture, so the
                    // drag stays with the bar.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                    listener.onStartTrackingTouch();
                }
                // Down jumps straight to the touched spot, so a tap with no move still seeks.
                setProgressInner(progressAt(event), true);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mPressed) {
                    setProgressInner(progressAt(event), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (!mPressed) {
                    return true;
                }
                // Cancel keeps the progress set by the last move instead of reading the cancel
                // position.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setProgressInner(progressAt(event), true);
                }
                mPressed = false;
                setPressed(false);
                invalidate();
                if (listener != null) {
                    listener.onStopTrackingTouch();
                    listener.onStopTrackingTouch(this);
                    // onProgressSeek runs last, after both stop hooks, when the progress is
                    // already final.
                    listener.onProgressSeek(this);
                }
                return true;
            }
            default:
                return true;
        }
    }

    @Override
    public boolean isPressed() {
        // Adds the drag flag to the framework state, so callers see the bar as pressed for the
        // whole drag.
        return mPressed || super.isPressed();
    }
}
