/*
 * Draws a two-bar timeline for a mix with a draggable thumb, and turns horizontal drags on the
 * thumb into seeks. Callers set duration, shortDuration and progress, which drawTime treats as
 * milliseconds. onDraw lays out time labels at the top, two bars split where shortDuration falls
 * within duration, and a thumb line that ends in a circle at the bottom. onDraw also records the
 * thumb's touch area, which onDown tests to start a drag; onScroll then moves progress and seeks
 * the player, and onTouchEvent clears the drag on release. With adaptShort, progress is capped at
 * shortDuration and the top bar beyond it is dimmed.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import audio.dj.mixer.music.mixer.R;

import color.ColorMath;

import com.prisario.ringtone.activity.AudioMixActivity;

import app.headset.util.DensityUtils;

public class AudioMixDragView extends View implements GestureDetector.OnGestureListener {
    public final int backgroundColor = 0x33000000;
    public int dimmedProgressColor = 0x4047bc90;
    public int progressColor = 0xff47bc90;
    public final int textColor = 0xff888888;
    public final int highlightTextColor = 0xffffffff;
    public final int thumbColor = 0xffffffff;
    public final GestureDetector gestureDetector;
    public final Paint trackPaint;
    public final Paint textPaint;
    public final Paint thumbPaint;
    /**
     * Baseline of the time labels, recomputed in each onDraw; the thumb line starts textPadding
     * below it.
     */
    public float textY;
    /**
     * True only from an onDown inside the thumb's hit area until the next release, cancel or tap;
     * onScroll ignores moves while it is false.
     */
    public boolean dragging;
    /**
     * Length covered by the bottom bar and, with adaptShort, the upper limit for progress; divided
     * by duration it gives the bars' split point.
     */
    public int shortDuration;
    public int duration;
    public int progress;
    public OnDragListener dragListener;
    /**
     * Pixel defaults, all replaced from dimension resources in the constructor.
     */
    public float rectHeight = 90F;
    public float topPadding = 35f;
    public float middlePadding = 20f;
    public float bottomPadding = 25f;
    public float circleRadius = 10f; // 圆半径
    public float textPadding = 3f; // 游标文字与游标间距
    public final RectF topRect = new RectF();
    public final RectF bottomRect = new RectF();
    /**
     * Hit area around the thumb circle; onDraw empties it and only fills it when duration is
     * positive, so no drag can start before a duration is set.
     */
    public final RectF thumbTouchRect = new RectF();
    public final int touchSlop;
    public int totalHeight;
    public boolean adaptShort = true;

    public AudioMixDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        progressColor = getResources().getColor(R.color.theme_color);
        // Same hue as the theme color at alpha 64 of 255, used for the dimmed parts of the bars.
        dimmedProgressColor = ColorMath.withAlpha(progressColor, 64);
        rectHeight = getResources().getDimension(R.dimen.audio_mix_drag_view_rect_height);
        topPadding = getResources().getDimension(R.dimen.audio_mix_drag_view_top_padding);
        middlePadding = getResources().getDimension(R.dimen.audio_mix_drag_view_middle_padding);
        bottomPadding = getResources().getDimension(R.dimen.audio_mix_drag_view_bottom_padding);
        circleRadius = getResources().getDimension(R.dimen.audio_mix_drag_view_circle_radius);
        float thumbStrokeWidth = DensityUtils.dp2px(context, 1.5f);
        textPadding = DensityUtils.dp2px(context, 3F);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Two bars, three gaps and the circle's diameter. With the field defaults: 2*90 + 35 + 20
        // + 25 + 2*10 = 280 px.
        totalHeight = (int) (rectHeight * 2 + topPadding + middlePadding + bottomPadding + circleRadius * 2);
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(backgroundColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DensityUtils.sp2px(context, 12));
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(thumbColor);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setStyle(Paint.Style.FILL);
        gestureDetector = new GestureDetector(context, this);
        // GestureDetector stops reporting onScroll once a long press fires, so long press is
        // turned off to keep a slow hold-and-drag moving.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public AudioMixDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setProgress(int progress) {
        // Clamps to [0, shortDuration] with adaptShort, else to [0, duration]; while that limit is
        // still 0, any value becomes 0. postInvalidate allows calls from a non-UI thread.
        this.progress = Math.max(0, Math.min(adaptShort ? shortDuration : duration, progress));
        postInvalidate();
    }

    public void setmRectHeight(int mRectHeight) {
        this.rectHeight = mRectHeight;
        // onMeasure reads totalHeight, so it is recomputed with the new bar height.
        totalHeight = (int) (rectHeight * 2 + topPadding + middlePadding + bottomPadding + circleRadius * 2);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored; the width comes from the default measurement.
        int height = getPaddingTop() + getPaddingBottom() + totalHeight;
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        float trackLeft = getPaddingLeft();
        float trackRight = getWidth() - getPaddingRight();
        float topTrackTop = getPaddingTop() + topPadding;
        float topTrackBottom = topTrackTop + rectHeight;
        topRect.set(trackLeft, topTrackTop, trackRight, topTrackBottom);
        bottomRect.set(topRect);
        // The bottom bar sits one bar height plus middlePadding below the top bar.
        bottomRect.offset(0, rectHeight + middlePadding);
        boolean hasProgress = duration > 0;
        if (hasProgress) {
            // Pixel where shortDuration falls. Example: a 300 px track starting at x=0, with
            // shortDuration 10000 and duration 30000, gives end = 100.
            float end = topRect.width() * 1.0f * shortDuration / duration + bottomRect.left;
            // With adaptShort, the whole top bar is first painted dimmed and then repainted in
            // full color only up to end; without it, the whole top bar is full color.
            if (adaptShort) {
                trackPaint.setColor(dimmedProgressColor);
                canvas.drawRect(topRect, trackPaint);
                topRect.right = end;
            }
            trackPaint.setColor(progressColor);
            canvas.drawRect(topRect, trackPaint);
            // The bottom bar always stops at end, so it covers only the shortDuration span.
            bottomRect.right = end;
        } else {
            trackPaint.setColor(dimmedProgressColor);
            canvas.drawRect(topRect, trackPaint);
        }
        canvas.drawRect(bottomRect, trackPaint);
        Paint paint = textPaint;
        paint.setColor(textColor);
        float textWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float textHeight = paint.getTextSize();
        textY = getPaddingTop() + DensityUtils.getBaseline(paint, (textHeight + 4) / 2);
        // The start label is fixed at the left edge; drawTime's margin logic keeps the
        // shortDuration label clear of it.
        canvas.drawText("00:00.0", getPaddingLeft(), textY, paint);
        if (hasProgress) {
            // The shortDuration label is pushed away from both ends, clamping puts the duration
            // label flush right, and the progress label is drawn last in highlightTextColor over
            // the others.
            drawTime(canvas, textY, textWidth, shortDuration, true);
            drawTime(canvas, textY, textWidth, duration, false);
            paint.setColor(highlightTextColor);
            drawTime(canvas, textY, textWidth, progress, false);
        }
        // Reset first, so a view with no duration offers no hit area.
        thumbTouchRect.set(0, 0, 0, 0);
        if (hasProgress) {
            Paint thumb = thumbPaint;
            thumb.setColor(thumbColor);
            float thumbWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            float thumbTop = textY + textPadding;
            // The line runs from below the labels to the top of the circle, whose diameter is
            // reserved at the bottom of the view.
            float thumbBottom = getHeight() - circleRadius * 2;
            // Scaled by duration even when adaptShort caps progress, so the thumb lines up with
            // the bars' scale.
            float thumbX = thumbWidth * progress / duration + getPaddingLeft();
            canvas.drawLine(thumbX, thumbTop, thumbX, thumbBottom, thumb);
            float circleCenterY = thumbBottom + circleRadius;
            canvas.drawCircle(thumbX, circleCenterY, circleRadius, thumb);
            float extend = circleRadius;
            thumbTouchRect.set(thumbX - extend, circleCenterY - extend, thumbX + extend, circleCenterY + extend);
            // A negative inset grows the square by touchSlop on every side, making the small
            // circle easier to grab.
            thumbTouchRect.inset(-touchSlop, -touchSlop);
        }
    }

    /**
     * Formats a millisecond value as mm:ss.t and draws it centered on that value's x position,
     * kept inside the track. Example: 75430 gives 75 seconds, so minute 1, second 15, tenth 4, and
     * the label "01:15.4".
     */
    public final void drawTime(Canvas canvas, float textY, float foreWidth, int progress, boolean cosumeMargin) {
        String timeString;
        if (progress <= 1) {
            timeString = "00:00.0";
        } else if (progress < 1000) {
            timeString = "00" + ":" + "01" + "." + "0";
        } else {
            long second = (progress / 1000);
            long minute = second / 60;
            second = second % 60;
            StringBuilder sb = new StringBuilder();
            if (minute < 10) {
                sb.append("0");
            }
            sb.append(minute).append(":");
            if (second < 10) {
                sb.append("0");
            }
            sb.append(second).append("." + (progress % 1000 / 100));
            timeString = sb.toString();
        }
        Paint paint = textPaint;
        float textWidth = paint.measureText(timeString);
        float availWidth = foreWidth - textWidth;
        // Centers the label on the value's position, measured from the left padding.
        float x = progress * foreWidth / duration - textWidth / 2;
        // Keeps the label more than one label width from the left end, where "00:00.0" sits, and
        // likewise from the right end, where the duration label lands.
        if (cosumeMargin) {
            if (x <= textWidth) {
                x = textWidth + textPadding * 2;
            } else if (x >= availWidth - textWidth) {
                x = (availWidth - textWidth - textPadding * 2);
            }
        }
        for (int i = 0; i < 1; i++) {
            // Keeps the text from starting left of the track or running past its right edge. The
            // duration label, centered at foreWidth, is pulled back here to end flush right.
            x = Math.max(0, Math.min(x, availWidth));
        }
        canvas.drawText(timeString, x + getPaddingLeft(), textY, paint);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        // Every gesture starts without a drag; a drag starts only when the touch lands in the
        // thumb's hit area.
        dragging = false;
        if (duration > 0 && thumbTouchRect.contains(e.getX(), e.getY())) {
            dragging = true;
        }
        // Returning false for touches off the thumb makes the down unhandled, so the view receives
        // no further events of that gesture.
        return dragging;
    }

    @Override
    public final void onShowPress(MotionEvent e) {
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // onTouchEvent also calls this on every release or cancel, which is what ends a drag.
        dragging = false;
        return false;
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (dragging) {
            float foreWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            // distanceX is the previous x minus the current x, so subtracting it moves the thumb
            // with the finger. Example: width 300, duration 30000 and progress 10000 give x 100; a
            // 15 px move right (distanceX -15) gives x 115 and progress 11500.
            float x = 1.0f * foreWidth * progress / duration - distanceX;
            x = Math.max(0, Math.min(x, foreWidth));

            int currentProgress = (int) (x * duration / foreWidth);
            if (adaptShort && currentProgress >= shortDuration) {
                currentProgress = shortDuration;
            }
            progress = currentProgress;
            if (dragListener != null) {
                ((AudioMixActivity) dragListener).mixPlayer.seekTo(currentProgress);
            }
            invalidate();
            return true;
        }
        return false;
    }

    @Override
    public final void onLongPress(MotionEvent e) {
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // GestureDetector calls onSingleTapUp only for taps, so release and cancel are
            // forwarded here first to clear dragging after drags too.
            onSingleTapUp(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        return handled;
    }

    public void setAdaptShort(boolean adaptShort) {
        this.adaptShort = adaptShort;
        postInvalidate();
    }

    /**
     * Has no methods; onScroll only checks it for null before casting it.
     */
    public interface OnDragListener {

    }
}
