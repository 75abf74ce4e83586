/*
 * Draws an audio waveform with a selectable clip range, a playhead and time labels, and turns
 * touch into scrolling, handle dragging, pinch zoom and tap-to-seek. Scroll offset, clip bounds
 * and playhead are kept in milliseconds, and onDraw rebuilds all pixel geometry and hit boxes from
 * them through the WaveScale conversions on each frame. onTouchEvent handles lift and cancel
 * itself first, then feeds the scale detector and, when no pinch runs, the gesture detector, whose
 * onDown picks the drag mode that onScroll applies. The listener is cast to AudioTrimActivity
 * wherever it is used, so only that activity may be set as listener.
 */
package com.prisario.ringtone.model.soundclip;

import audio.dj.mixer.music.mixer.R;

import app.audio.player.Clipboard;
import app.audio.player.FadePlayer;
import app.common.Preferences;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.OverScroller;

import com.prisario.ringtone.activity.AudioTrimActivity;

import app.wave.SoundFile;
import app.wave.WaveScale;

public class AudioWaveView extends View
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener {
    public final int textColor = -1;
    public final int waveColor = 0xFF00FFF8;
    public final int dimWaveColor = 0x26000000;
    public final int playheadColor = Color.YELLOW;
    public final int handleLineColor = Color.WHITE;
    /**
     * Fill laid over the area outside the selection when clipMiddle is true, or over the selection
     * itself when it is false.
     */
    public final int overlayColor = 855638016;
    public int textGap = 2;
    public int canvasWidth;
    /**
     * Playhead time in ms, clamped to 0..duration by the setter; while playing, onDraw overwrites
     * it from the player on each frame.
     */
    public int currentPosition;
    public boolean isPlaying;
    /**
     * Time in ms shown at the left edge; computeScroll and onScroll keep it within 0..duration.
     */
    public int scrollOffset;
    public int lineWidth = 1;
    public int paddingTopPx;
    public int paddingBottomPx;
    public int waveHeight;
    public int markerTop = 30;
    public int markerSize = 30;
    /**
     * True from onDown until lift or cancel; while set, onDraw neither recenters on the playhead
     * nor pins it to the middle.
     */
    public boolean touchActive;
    /**
     * Time of the last down on the wave, compared on lift to tell a tap (under 230 ms) from a
     * hold.
     */
    public long lastTapTime = -1;
    /**
     * Set only once a wave drag has actually scrolled, so it both enables onFling and marks a lift
     * as not a tap.
     */
    public boolean canFling;
    public boolean draggingLeft;
    public boolean draggingRight;
    public boolean draggingWave;
    /**
     * Scale factor at the last zoom step, the baseline for the next 0.2 threshold in onScale.
     */
    public float lastScale = 0f;
    public final Rect bounds = new Rect();
    public final Drawable leftMarker;
    public final Drawable rightMarker;
    /**
     * Rebuilt on each ready frame and emptied before it, so before the first ready draw no touch
     * can hit a handle.
     */
    public final Rect leftHandleBox = new Rect();
    public final Rect rightHandleBox = new Rect();
    public final Paint textPaint;
    public final Paint playheadPaint;
    public final Paint wavePaint;
    public final Paint linePaint;
    public final Rect leftOverlay = new Rect();
    public final Rect middleOverlay = new Rect();
    public final Rect rightOverlay = new Rect();
    public final WaveScale waveData;
    public final OverScroller scroller;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;
    public OnWaveListener onWaveListener;
    /**
     * Clip bounds in ms; the default right bound of 15000 matches the length updateClipRange uses
     * on reset.
     */
    public int leftClipPosition;
    public int rightClipPosition = 15000;
    /**
     * Pixel x of each handle relative to the view, and pixel scroll of the waveform, all set in
     * onDraw.
     */
    public float leftClipX;
    public float rightClipX;
    public float viewOffsetX;
    /**
     * True highlights the waveform between the handles and dims the rest; false does the reverse.
     */
    public boolean clipMiddle = true;
    /**
     * Guide state: guideShowing means a marker is pulsing, guideAnimating is true while the left
     * marker is the one pulsing.
     */
    public boolean guideShowing = false;
    public boolean guideAnimating = false;
    public ValueAnimator guideAnimator;

    public AudioWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Sizes are given in dp and converted once here to device pixels.
        this.textGap = DensityUtils.dpToPx(context, 2);
        lineWidth = DensityUtils.dpToPx(context, 1f);
        markerTop = DensityUtils.dpToPx(context, 30f);
        markerSize = DensityUtils.dpToPx(context, 30f);
        this.leftMarker = this.getResources().getDrawable(R.drawable.marker_left);
        this.rightMarker = this.getResources().getDrawable(R.drawable.marker_right);

        // Starts with the right marker in the selected state and the left in the normal state.
        this.updateMarkerStates(false, true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.spToPx(context, 12));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        playheadPaint = new Paint();
        playheadPaint.setAntiAlias(false);
        playheadPaint.setColor(playheadColor);
        playheadPaint.setStrokeWidth(lineWidth);
        playheadPaint.setStyle(Paint.Style.FILL);

        wavePaint = new Paint();
        wavePaint.setAntiAlias(false);
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(1f);
        wavePaint.setStyle(Paint.Style.FILL);

        linePaint = new Paint();
        linePaint.setAntiAlias(false);
        linePaint.setColor(handleLineColor);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStyle(Paint.Style.FILL);

        waveData = new WaveScale();
        // Starting density; the waveform bar spacing comes from this value in onDraw.
        waveData.density = 1;
        scroller = new OverScroller(context);
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
        // Long press is turned off so holding still and then moving keeps producing scroll events.
        gestureDetector.setIsLongpressEnabled(false);
    }

    private int getViewWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Skips the marker when its box lies wholly outside the waveform area.
     */
    public final void drawMarker(Canvas c, Drawable d, Rect r) {
        if (d != null && (Rect.intersects(bounds, r) || bounds.contains(r))) {
            d.setBounds(r);
            d.draw(c);
        }
    }

    /**
     * Lines outside 0..canvasWidth are not drawn, so handles scrolled off screen vanish.
     */
    public final void drawVerticalLine(Canvas canvas, Paint paint, float x) {
        if (x >= 0 && x <= canvasWidth) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
    }

    /**
     * Draws one vertical bar per level index in the overlap of start..end, clipStart..clipEnd and
     * the array; bars are at least 1 px, 90% of waveHeight at full level, centered vertically.
     * Example: level 0.5 with waveHeight 200 gives a 90 px bar starting 55 px below the top
     * padding.
     */
    public final void drawWaveSamples(Canvas c, Paint p, float[] data, float density, int start, int end, int clipStart, int clipEnd) {
        if (start > clipEnd || start > end || end < clipStart) {
            return;
        }
        int min = Math.max(start, clipStart);
        int max = Math.min(end, clipEnd);
        if (min > max) {
            return;
        }
        for (int i = min; i >= 0 && i < data.length && i <= max; i++) {
            float value = Math.max(1f, data[i] * waveHeight * 0.9f);
            float x = i * density - viewOffsetX;
            float y = paddingTopPx + (waveHeight - value) / 2;
            c.drawLine(x, y, x, y + value, p);
        }
    }

    @Override
    public final void computeScroll() {
        // The scroller works in pixels, so each step is converted back to ms and clamped;
        // invalidating keeps the animation going until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            scrollOffset = Math.max(0, Math.min(waveData.pixelsToTime(x), waveData.duration));
            invalidate();
        }
    }

    public int getDuration() {
        return waveData.duration;
    }

    /**
     * Returns how far the view must scroll for pos to sit at the middle, or 0 when pos falls in
     * the first half-width. Example: width 1000 and pos at 800 px gives 300; called with the
     * duration it yields the largest scroll allowed.
     */
    public final float getCenterOffset(int pos) {
        float half = getViewWidth() >> 1;
        float dx = waveData.timeToPixels(pos);
        if (dx <= half) {
            return 0f;
        }
        return dx - half;
    }

    public int getLeftClipPosition() {
        return leftClipPosition;
    }

    public final void setLeftClipPosition(int position, boolean updateUI) {
        // Clamped to 0..right bound so the handles never cross.
        leftClipPosition = Math.max(0, Math.min(position, rightClipPosition));
        if (!isPlaying) {
            ensureVisible(leftClipPosition);
            postInvalidate();
        }
        if (onWaveListener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) onWaveListener;
            // Start time and loop start reach the activity only when updateUI is true, yet the
            // cast runs whenever a listener is set.
            if (updateUI) {
                activity.timeView.setStartTime(leftClipPosition);
                activity.playController.loopStart = leftClipPosition;
            }
        }
    }

    public int getRightClipPosition() {
        return rightClipPosition;
    }

    public final void setRightClipPosition(int position, boolean updateUI) {
        // Clamped to left bound..duration; applyEndTime is called whether or not updateUI is set,
        // which is passed through.
        rightClipPosition = Math.max(leftClipPosition, Math.min(position, getDuration()));
        if (!isPlaying) {
            ensureVisible(rightClipPosition);
            postInvalidate();
        }
        if (onWaveListener != null) {
            ((AudioTrimActivity) onWaveListener).applyEndTime(rightClipPosition, updateUI);
        }
    }

    public final void updateClipRange(boolean reset) {
        int duration = waveData.duration;
        currentPosition = 0;
        if (reset) {
            leftClipPosition = 0;
            // Reset selects the first 15 s, or the whole file if shorter: a 9000 ms file gives
            // 0..9000.
            rightClipPosition = Math.min(duration, 15000);
        } else {
            if (leftClipPosition > duration) {
                leftClipPosition = duration;
            }
            rightClipPosition = Math.max(leftClipPosition, Math.min(duration, rightClipPosition));
        }
        // Since scrollOffset is never negative, position 0 always counts as near the edge here, so
        // this scrolls back toward the start.
        ensureVisible(0);
        if (onWaveListener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) onWaveListener;
            activity.timeView.setStartTime(leftClipPosition);
            activity.playController.loopStart = leftClipPosition;
            ((AudioTrimActivity) onWaveListener).applyEndTime(rightClipPosition, true);
        }
        postInvalidate();
    }

    // Scrolls when the position lies within one second of the visible edges.
    public final void ensureVisible(int pos) {
        float centerPos = getViewWidth();
        // pixelsToTime of the full width is the visible span in ms; with a 10000 ms span and
        // scrollOffset 2000, positions below 3000 or at 11000 and beyond trigger a scroll.
        int pixelsPerScreen = waveData.pixelsToTime(centerPos);
        if (pos - scrollOffset < 1000 || pos - scrollOffset >= pixelsPerScreen - 1000) {
            smoothScrollTo(pos);
        }
    }

    public void setOnWaveListener(OnWaveListener onWaveListener) {
        this.onWaveListener = onWaveListener;
    }

    public void setCurrentPosition(int currentPosition) {
        // Clamped so the playhead stays within the audio.
        this.currentPosition = Math.max(0, Math.min(currentPosition, getDuration()));
        postInvalidate();
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        postInvalidate();
    }

    // Scrolls so that the given position ends up in the middle of the view.
    public final void smoothScrollTo(int newOffset) {
        int offset = scrollOffset;
        float centerPos = getViewWidth() >> 1;
        // newOffset becomes the ms distance between the target and the time now at the middle; it
        // is converted to pixels keeping its sign, the end point is clamped to
        // 0..getCenterOffset(duration), and the scroll runs for 1500 ms.
        newOffset = newOffset - (offset + waveData.pixelsToTime(centerPos));
        float dx = waveData.timeToPixels(Math.abs(newOffset));
        dx = newOffset < 0 ? -dx : dx;
        float toPos = waveData.timeToPixels(offset);
        dx = Math.max(0f, Math.min(toPos + dx, getCenterOffset(waveData.duration))) - toPos;
        if (dx != 0) {
            scroller.startScroll((int) toPos, 0, (int) dx, 0, 1500);
            invalidate();
        }
    }

    public SoundFile getSoundFile() {
        return waveData.soundFile;
    }

    public void setClipMiddle(boolean clipMiddle) {
        this.clipMiddle = clipMiddle;
        postInvalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Cleared first so that if the data is not ready, touch hit tests on the handles fail.
        leftOverlay.setEmpty();
        middleOverlay.setEmpty();
        rightOverlay.setEmpty();
        leftHandleBox.setEmpty();
        rightHandleBox.setEmpty();
        canvas.drawColor(Color.TRANSPARENT);
        WaveScale data = waveData;
        if (!data.isReady()) {
            return;
        }
        viewOffsetX = data.timeToPixels(scrollOffset);
        leftClipX = data.timeToPixels(leftClipPosition) - viewOffsetX;
        rightClipX = data.timeToPixels(rightClipPosition) - viewOffsetX;
        paddingTopPx = getPaddingTop();
        paddingBottomPx = getPaddingBottom();
        canvasWidth = getWidth();
        waveHeight = getHeight() - paddingTopPx - paddingBottomPx;
        // Waveform area used by drawMarker to decide whether a marker is visible.
        bounds.set(0, paddingTopPx, canvasWidth, waveHeight);
        Paint p = wavePaint;
        p.setColor(waveColor);
        float[] waveData = data.levels;
        float density = data.density;
        int clipStart;
        int clipEnd;
        int clipMiddleStart;
        int clipMiddleEnd;
        int drawStart;
        int drawEnd;
        if (waveData != null && waveData.length != 0) {
            // First level index on screen, from the scroll time divided by ms per level and
            // clamped into the array; an empty array gives -1.
            clipStart = Math.max(0, Math.min((int) (scrollOffset / data.getMillisPerFrame()), data.levels.length - 1));
        } else {
            clipStart = -1;
        }
        // Adds the number of bars that fit in the width, rounded up, to get the last index.
        clipEnd = clipStart + (int) ((canvasWidth + density - 1) / density);
        clipStart = Math.max(0, clipStart);
        clipEnd = Math.min(clipEnd, waveData.length - 1);
        // Handle x positions converted to bar counts from the left edge, rounded up, then added to
        // clipStart when drawing.
        clipMiddleStart = (int) ((leftClipX + density - 1) / density);
        clipMiddleEnd = (int) ((rightClipX + density - 1) / density);
        // drawStart and drawEnd hold colors here: the first for the outer parts, the second for
        // the part between handles.
        drawStart = clipMiddle ? dimWaveColor : waveColor;
        p.setColor(drawStart);
        // Three passes: before the left handle, after the right handle, then the inner range,
        // whose +1 and -1 keep it off the two boundary bars.
        drawWaveSamples(canvas, p, waveData, density, clipStart, clipStart + clipMiddleStart, clipStart, clipEnd);
        drawWaveSamples(canvas, p, waveData, density, clipStart + clipMiddleEnd, clipEnd, clipStart, clipEnd);
        drawEnd = clipMiddle ? waveColor : dimWaveColor;
        p.setColor(drawEnd);
        drawWaveSamples(canvas, p, waveData, density, clipStart + clipMiddleStart + 1, clipStart + clipMiddleEnd - 1, clipStart, clipEnd);
        p = textPaint;
        p.setColor(textColor);
        // A label line every 140 bars; with density 1 and 10 ms per bar, labels fall every 140 px
        // and 1400 ms apart (secondsPerInterval is in ms).
        int interval = data.density * 140;
        float secondsPerInterval = data.getMillisPerFrame() * 140.0F;
        Paint.FontMetrics metrics = p.getFontMetrics();
        int textHeight = (int) Math.ceil(metrics.descent - metrics.ascent) + textGap;
        float textY = textHeight + getPaddingTop();
        // Starts one interval left of the view and ends one past the right edge so partly visible
        // labels are drawn too.
        int startLineIdx = (int) (viewOffsetX / interval) - 1;
        int endLineIdx = startLineIdx + (canvasWidth + interval - 1) / interval + 1;
        for (int i = startLineIdx; i <= endLineIdx; i++) {
            float lineX = i * interval - viewOffsetX;
            String text = "";
            if (i >= 0) {
                // Formats as mm:ss with zero padding; 75400 ms gives "01:15".
                int millis = (int) (i * secondsPerInterval);
                int m = millis % 1000;
                int s = millis / 1000;
                int min = s / 60;
                s = s % 60;
                StringBuffer buffer = new StringBuffer();
                if (min < 10) {
                    buffer.append("0");
                }
                buffer.append(min);
                buffer.append(":");
                if (s < 10) {
                    buffer.append("0");
                }
                buffer.append(s);
                text = buffer.toString();
                // The 0:00 label is moved right by half its width so it is not cut off at the left
                // edge.
                if (millis == 0) {
                    lineX += (p.measureText(text) / 2) + 1.0f;
                }
            }
            canvas.drawText(text, lineX, textY, p);
        }
        float playheadPosition;
        boolean fling = false;
        if (isPlaying) {
            currentPosition = ((AudioTrimActivity) onWaveListener).playController.getPosition();
            OverScroller scroller = this.scroller;
            // A scroll still running counts as fling, which keeps the playhead at its real x
            // below.
            fling = !scroller.isFinished();
            // Recenters only when no finger is down, no scroll is running and playback has moved
            // past 0.
            if (!touchActive && scroller.isFinished() && currentPosition > 0) {
                // Jump so the playhead stays in the middle of the view.
                int delta = currentPosition - (data.pixelsToTime(getViewWidth() >> 1) + scrollOffset);
                float dx = data.timeToPixels(Math.abs(delta));
                dx = delta < 0 ? -dx : dx;
                float fromPos = data.timeToPixels(scrollOffset);
                dx = Math.max(0f, Math.min(dx + fromPos, getCenterOffset(data.duration))) - fromPos;
                if (dx != 0) {
                    // Zero duration makes the jump immediate; computeScroll applies it on the next
                    // frame.
                    scroller.startScroll((int) fromPos, 0, (int) dx, 0, 0);
                }
            }
        }
        // The playhead is drawn at its true x until it reaches the middle, or while touching,
        // paused or scrolling; otherwise it is held at the middle since the view follows it.
        playheadPosition = data.timeToPixels(currentPosition) < (getViewWidth() >> 1) || touchActive || !isPlaying || fling ? data.timeToPixels(currentPosition) - viewOffsetX
                : (getViewWidth() >> 1);
        p = playheadPaint;
        p.setColor(playheadColor);
        drawVerticalLine(canvas, p, playheadPosition);
        int leftX = (int) leftClipX;
        int rightX = (int) rightClipX;
        p = linePaint;
        p.setColor(overlayColor);
        if (clipMiddle) {
            leftOverlay.set(0, 0, leftX, getHeight());
            rightOverlay.set(rightX, 0, canvasWidth, getHeight());
            canvas.drawRect(leftOverlay, p);
            canvas.drawRect(rightOverlay, p);
        } else {
            middleOverlay.set(leftX, 0, rightX, getHeight());
            canvas.drawRect(middleOverlay, p);
        }

        p.setColor(handleLineColor);
        drawVerticalLine(canvas, p, leftX);
        drawVerticalLine(canvas, p, rightX);

        int markerSize = this.markerSize;
        int markerTop = this.markerTop;
        // The left marker hangs right of its line at markerTop; the right marker sits left of its
        // line with its bottom markerTop above the waveform bottom.
        leftHandleBox.set(leftX, markerTop, leftX + markerSize, markerTop + markerSize);
        int bottom = paddingTopPx + waveHeight - markerTop;
        rightHandleBox.set(rightX - markerSize, bottom - markerSize, rightX, bottom);

        // Each box moves outward by half the line width so the marker clears its line.
        rightHandleBox.offset(lineWidth >> 1, 0);
        leftHandleBox.offset(-(lineWidth >> 1), 0);

        drawMarker(canvas, leftMarker, leftHandleBox);
        drawMarker(canvas, rightMarker, rightHandleBox);
        // Requests another frame each time while playing so the playhead keeps moving.
        if (isPlaying) {
            invalidate();
        }
    }

    /**
     * pressed sets the left marker state and focused the right.
     */
    public final void updateMarkerStates(boolean pressed, boolean focused) {
        final int[] selectState = SelectorUtils.STATE_SELECTED_ENABLED;
        final int[] normalState = SelectorUtils.EMPTY_STATE;
        if (leftMarker != null)
            leftMarker.setState(pressed ? selectState : normalState);
        if (rightMarker != null)
            rightMarker.setState(focused ? selectState : normalState);
    }

    public final void zoomIn() {
        WaveScale data = waveData;
        // zoomLevel runs from 0 to 5; zoomIn lowers it, zoomOut raises it. Any running scroll is
        // stopped and fling blocked before the scale changes.
        if (data.isReady() && data.zoomLevel > 0) {
            scroller.abortAnimation();
            canFling = false;
            if (data.isReady() && data.zoomLevel > 0) {
                data.zoomLevel--;
                data.updateZoom();
            }
            if (onWaveListener != null) {
                ((AudioTrimActivity) onWaveListener).updateZoomButtons();
            }
            postInvalidate();
        }
    }

    public final void zoomOut() {

        WaveScale mWaveData = waveData;
        if (mWaveData.isReady() && mWaveData.zoomLevel < 5) {
            scroller.abortAnimation();
            canFling = false;
            if (mWaveData.isReady() && mWaveData.zoomLevel < 5) {
                mWaveData.zoomLevel++;
                mWaveData.updateZoom();
            }
            if (onWaveListener != null) {
                ((AudioTrimActivity) onWaveListener).updateZoomButtons();
            }
            postInvalidate();
        }
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        scroller.abortAnimation();
        int x = (int) e.getX();
        int y = (int) e.getY();
        touchActive = true;
        draggingWave = false;
        canFling = false;
        draggingLeft = false;
        draggingRight = false;
        if (leftHandleBox.contains(x, y)) {
            draggingLeft = true;
            updateMarkerStates(true, false);
            // Touching the left marker while it pulses stops that pulse and moves the guide to the
            // right marker.
            if (guideShowing && guideAnimating) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                    guideAnimator = null;
                }
                guideAnimating = false;
                leftMarker.setAlpha(255);
                startGuideAnimation(false);
            } else {
                invalidate();
            }
        } else if (rightHandleBox.contains(x, y)) {
            draggingRight = true;
            updateMarkerStates(false, true);
            // Touching the right marker once the guide has moved there ends the guide and stores
            // false under the guide preference key.
            if (guideShowing && !guideAnimating) {
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                    guideAnimator = null;
                }
                rightMarker.setAlpha(255);
                guideShowing = false;
                Preferences.getInstance().putBoolean("key_clip_guide", false);
            }
            invalidate();
        } else {
            draggingWave = true;
            lastTapTime = System.currentTimeMillis();
        }
        return isEnabled() && waveData.isReady();
    }

    public void setShowGuide(boolean show) {
        // Passing true restarts the guide on the left marker; passing false only updates the flag.
        guideShowing = show;
        if (guideShowing) {
            leftMarker.setAlpha(255);
            rightMarker.setAlpha(255);
            guideAnimating = true;
            if (guideAnimator != null) {
                guideAnimator.cancel();
                guideAnimator = null;
            }
            startGuideAnimation(true);
        }
    }

    public final void startGuideAnimation(final boolean left) {
        // Alpha goes 0 to 255 in 500 ms, reverses and repeats until cancelled, so the animator is
        // stored for cancelling.
        guideAnimator = ValueAnimator.ofInt(0, 255);
        guideAnimator.setDuration(500L);
        guideAnimator.setRepeatMode(ValueAnimator.REVERSE);
        guideAnimator.setRepeatCount(ValueAnimator.INFINITE);
        guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                (left ? leftMarker : rightMarker).setAlpha(alpha);
                invalidate();
            }
        });
        guideAnimator.start();
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // onTouchEvent handles the lift before the gesture detector calls this, so the tap check
        // there still sees draggingWave set.
        draggingWave = false;
        canFling = false;
        draggingLeft = false;
        draggingRight = false;
        return false;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
        // Velocity is negated so a leftward swipe moves forward in time; the fling is bounded to
        // 0..getCenterOffset(duration) pixels.
        if (canFling) {
            float mMaxPos = getCenterOffset(waveData.duration);
            float mStartPos = waveData.timeToPixels(scrollOffset);
            scroller.fling((int) mStartPos, 0, (int) (-vx), 0, 0, (int) mMaxPos, 0, 0);
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // dx is the distance moved since the last event, positive when the finger goes left, so
        // subtracting it moves a handle with the finger and adding it to the scroll moves the
        // content with the finger.
        WaveScale data = waveData;
        if (draggingLeft) {
            // Moving the left handle shifts the whole selection.
            int duration = data.duration;
            float endX = data.timeToPixels(duration);
            float shiftedX = Math.max(0, Math.min(data.timeToPixels(leftClipPosition) - dx, endX));
            int newLeft = Math.max(0, Math.min(data.pixelsToTime(shiftedX), duration));
            int width = newLeft - leftClipPosition;
            leftClipPosition = newLeft;
            // The right bound moves by the same amount but is capped at the duration, so the
            // selection can shrink there: 1000..16000 moved by 500 with duration 16200 becomes
            // 1500..16200.
            rightClipPosition += width;
            if (rightClipPosition > duration) {
                rightClipPosition = duration;
            }
            if (onWaveListener != null) {
                if (draggingLeft) {
                    ((AudioTrimActivity) onWaveListener).timeView.setStartTimeSelect(true);
                }
                AudioTrimActivity activity = (AudioTrimActivity) onWaveListener;
                activity.timeView.setStartTime(leftClipPosition);
                activity.playController.loopStart = leftClipPosition;
                ((AudioTrimActivity) onWaveListener).applyEndTime(rightClipPosition, true);
            }
            invalidate();
            return true;
        } else if (draggingRight) {
            int duration = data.duration;
            float startX = data.timeToPixels(leftClipPosition);
            float endX = data.timeToPixels(duration);
            // The right handle is kept between the left handle and the end of the audio.
            float shiftedX = Math.max(startX, Math.min(data.timeToPixels(rightClipPosition) - dx, endX));
            rightClipPosition = Math.max(leftClipPosition, Math.min(data.pixelsToTime(shiftedX), duration));
            if (onWaveListener != null) {
                if (draggingRight) {
                    ((AudioTrimActivity) onWaveListener).timeView.setEndTimeSelect(true);
                }
                ((AudioTrimActivity) onWaveListener).applyEndTime(rightClipPosition, true);
            }
            invalidate();
            return true;
        } else if (draggingWave) {
            canFling = true;
            int duration = data.duration;
            float mMaxPos = getCenterOffset(duration);
            float shiftedX = Math.max(0, Math.min(data.timeToPixels(scrollOffset) + dx, mMaxPos));
            scrollOffset = Math.max(0, Math.min(data.pixelsToTime(shiftedX), duration));
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Lift and cancel are handled here before the detectors see the event.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchActive = false;
                // After a handle drag the released handle scrolls to the middle when paused, and
                // the activity is told which handle was released.
                if (draggingLeft) {
                    if (!isPlaying) {
                        smoothScrollTo(leftClipPosition);
                    }
                    if (onWaveListener != null) {
                        ((AudioTrimActivity) onWaveListener).resetEditState(true);
                    }
                }
                if (draggingRight) {
                    if (!isPlaying) {
                        smoothScrollTo(rightClipPosition);
                    }
                    if (onWaveListener != null) {
                        ((AudioTrimActivity) onWaveListener).resetEditState(false);
                    }
                }
                WaveScale data = waveData;
                // A short tap on the wave seeks there, or pastes in mode 3.
                if (data.isReady() && draggingWave && !canFling && System.currentTimeMillis() - lastTapTime < 230L) {
                    float newStartPos = data.timeToPixels(scrollOffset);
                    // Finger x plus the scroll in pixels gives the tapped time; times outside
                    // 0..duration are ignored.
                    int pos = data.pixelsToTime(event.getX() + newStartPos);
                    invalidate();
                    if (onWaveListener != null && pos >= 0 && pos <= data.duration) {
                        // Mode 3 pastes into the activity using the current clip range and sound
                        // file; other modes seek and start playback if paused.
                        if (((AudioTrimActivity) onWaveListener).modeView.getCurrentMode() == 3) {
                            Clipboard.getInstance().pasteToActivity((AudioTrimActivity) onWaveListener,
                                    ((AudioTrimActivity) onWaveListener).waveView.getSoundFile(),
                                    ((AudioTrimActivity) onWaveListener).audio.durationMs,
                                    ((AudioTrimActivity) onWaveListener).waveView.getLeftClipPosition(),
                                    ((AudioTrimActivity) onWaveListener).waveView.getRightClipPosition(),
                                    ((AudioTrimActivity) onWaveListener).originalAudio.title);
                        } else {
                            FadePlayer player = ((AudioTrimActivity) onWaveListener).playController;
                            player.seekTo(pos);
                            if (!player.isPlaying()) {
                                player.togglePlayback();
                            }
                        }
                    }
                }
                break;
        }

        // The scale detector sees every event; the gesture detector is skipped during a pinch so a
        // pinch does not also scroll.
        boolean ret = scaleDetector.onTouchEvent(event);

        if (!scaleDetector.isInProgress()) {
            ret = gestureDetector.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        // One zoom step per change of more than 0.2 in scale factor since the last step; spreading
        // the fingers calls zoomIn. Example: start 1.0, at 1.25 zoomIn runs and the next step
        // needs above 1.45 or below 1.05.
        if (detector.getScaleFactor() - lastScale > 0.2) {
            lastScale = detector.getScaleFactor();
            zoomIn();
        } else if (detector.getScaleFactor() - lastScale < -0.2) {
            lastScale = detector.getScaleFactor();
            zoomOut();
        }
        // Returning false keeps the detector measuring the factor from the gesture start instead
        // of resetting it each event.
        return false;
    }

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        // Sets the baseline; returning true lets the pinch proceed.
        lastScale = detector.getScaleFactor();
        return true;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Has no methods; whoever is set as listener is cast to AudioTrimActivity.
     */
    public interface OnWaveListener {

    }
}
