/*
 * Draws an XY pad made of a grid of evenly spaced lines, a labelled horizontal arrow and the same
 * arrow rotated upright, crosshair lines through a square thumb, and an optional icon around the
 * thumb that pulses while a drag or lock is active. touchX and touchY hold the thumb position as 0
 * to 1 fractions of touchRect. A touch inside touchRect starts a drag that updates these
 * fractions, writes them into the listener's effect parameters and saves them through its model;
 * if the effect was off, the drag switches it on for its duration. computeScroll keeps requesting
 * frames while pressed or locked so the pulse animates.
 */
package com.prisario.mix.view;

import app.media.utils.MediaHelper;

import math.BitUtils;

import app.mixer.panel.FxPanel;

import app.headset.util.DensityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class FxBoardView extends View {
    public interface FxBoardListener {
    }

    /**
     * touchRect is inset by half the thumb so that a thumb centered at fraction 0 or 1 still fits
     * inside contentRect. Example: content spanning 0..200 with thumb 16 gives a touch range of
     * 8..192.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        contentRect.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        touchRect.set(contentRect);
        touchRect.inset(thumbSize / 2, thumbSize / 2);
    }

    /**
     * Holds the pulse state. pressed follows an active drag, locked is set from outside, and
     * pressStartTime is the elapsedRealtime value from which the pulse phase is counted.
     */
    public static final class DragState {
        public boolean pressed;
        public boolean locked;
        public int animationDuration = 2000;
        public long pressStartTime;
        public Drawable icon;
        public int iconSpan;
    }

    public int barWidth = 21;
    public int barColor = 0xFF888888;
    public float barStrokeWidth = 1.0f;
    public Drawable background;
    public final Paint gridPaint;
    public float labelStrokeWidth = 1.0f;
    public int labelColor = 0xFF888888;
    public float labelTextSize = 16.0f;
    public final String volumeLabel = "VOLUME";
    public final String effectLabel = "EFFECT";
    public final Paint labelPaint;
    public int thumbColor = 0xFF0000FF;
    public int thumbStrokeWidth = 2;
    public int thumbSize = 16;
    public final Paint thumbPaint;
    /**
     * Holds the thumb position as a fraction of touchRect, clamped to 0..1, so 0.5 starts the
     * thumb centered.
     */
    public float touchX = 0.5f;
    public float touchY = 0.5f;

    public final Rect contentRect = new Rect();
    public final Rect thumbRect = new Rect();
    public final Path arrowPath = new Path();
    public final DragState dragState = new DragState();
    public final Rect touchRect;
    public FxBoardListener listener;
    /**
     * Stays true from a touch inside touchRect until UP or CANCEL. Once a drag has started, moves
     * outside touchRect still count and are clamped.
     */
    public boolean dragging;

    public FxBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchRect = new Rect();
        // Without attributes the field defaults stay in place. The paints are built after this
        // block so they pick up either set of values.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, MediaHelper.fxBoardAttrs);
            thumbColor = array.getColor(7, 0xFF0000FF);
            thumbStrokeWidth = array.getDimensionPixelOffset(8, 2);
            thumbSize = array.getDimensionPixelOffset(12, 16);
            dragState.icon = array.getDrawable(9);
            dragState.animationDuration = array.getInt(10, 1000);
            // This is read after thumbSize because its fallback is three thumb sizes.
            dragState.iconSpan = array.getDimensionPixelOffset(11, thumbSize * 3);
            barWidth = array.getDimensionPixelOffset(2, 21);
            barColor = array.getColor(0, 0xFF888888);
            barStrokeWidth = array.getDimension(1, 1);
            background = array.getDrawable(5);
            labelStrokeWidth = array.getDimension(4, 1);
            labelColor = array.getColor(3, 0xFF888888);
            labelTextSize = array.getDimension(6, 16);
            array.recycle();
        }
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setStrokeWidth(thumbStrokeWidth);
        thumbPaint.setColor(thumbColor);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStrokeWidth(barStrokeWidth);
        gridPaint.setColor(barColor);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.STROKE);
        labelPaint.setStrokeWidth(labelStrokeWidth);
        labelPaint.setColor(labelColor);
        labelPaint.setTextSize(labelTextSize);
        // Only the thumb's size is set here; onDraw moves it to the touch point on every frame.
        thumbRect.set(0, 0, thumbSize, thumbSize);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int temp;
        // Nothing is drawn until onSizeChanged has given a non-empty content area.
        if (contentRect.isEmpty()) {
            return;
        }
        // Counts how many cells of barWidth plus stroke fit, then forces the count to an even
        // number of at least 2 by clearing the low bit, so a grid line falls on the center.
        // Example: width 200, stroke 1, barWidth 21 gives 199/22 = 9, which becomes 8.
        int xCount = (int) ((contentRect.width() - barStrokeWidth) / (barWidth + barStrokeWidth));
        int xCount2 = xCount < 2 ? 2 : xCount >> 1 << 1;
        int yCount = (int) ((contentRect.height() - barStrokeWidth) / (barWidth + barStrokeWidth));
        int yCount2 = yCount < 2 ? 2 : yCount >> 1 << 1;
        // Stretches the cells to fill the area exactly. Continuing the example, (200 - 9*1)/8 =
        // 23.875. This local barWidth shadows the field from here on.
        float barWidth = (contentRect.width() - (xCount2 + 1) * barStrokeWidth) / xCount2;
        float barHeight = (contentRect.height() - (yCount2 + 1) * barStrokeWidth) / yCount2;
        Paint gridPaint = this.gridPaint;
        Paint labelPaint = this.labelPaint;
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        float d = barStrokeWidth / 2;
        float itemX = contentRect.left + d;
        float itemY = contentRect.top + d;
        // Only the interior lines are drawn, xCount2 - 1 of them in each direction.
        for (int i = 0; i < xCount2 - 1; i++) {
            itemX += barWidth + barStrokeWidth;
            canvas.drawLine(itemX, contentRect.top, itemX, contentRect.bottom, gridPaint);
        }
        for (int i2 = 0; i2 < yCount2 - 1; i2++) {
            itemY += barHeight + barStrokeWidth;
            canvas.drawLine(contentRect.left, itemY, contentRect.right, itemY, gridPaint);
        }
        labelPaint.setStyle(Paint.Style.STROKE);
        // The label axes start one cell in from the left and one cell up from the bottom.
        float x = contentRect.left + barWidth + d;
        float y = contentRect.bottom - barHeight - d;
        float measureText = labelPaint.measureText(volumeLabel);
        float f = barHeight / 2;
        // The value passed is half a cell plus half the text size above the axis line.
        float textY = DensityUtils.getTextBaseline(labelPaint, y - f - (labelTextSize / 2));
        // The axis line starts a third of a cell left of the origin and ends at the arrow tip, 1.6
        // cells plus the label width further right.
        float lineLeft = x - barWidth / 3;
        canvas.drawLine(lineLeft, y, x + 1.6F * barWidth + measureText, y, labelPaint);
        d = barWidth / 2;
        // The arrow head is a closed triangle with its tip at the line's end, reaching back half a
        // cell and a quarter cell above and below.
        arrowPath.reset();
        arrowPath.moveTo(x + 1.6F * barWidth + measureText - d, y - barHeight / 4);
        arrowPath.lineTo(x + 1.6F * barWidth + measureText, y);
        arrowPath.lineTo(x + 1.6F * barWidth + measureText - d, y + barHeight / 4);
        arrowPath.close();
        // FILL is used for the head and the text, then switched back to STROKE for the next line.
        labelPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, labelPaint);
        canvas.drawText(volumeLabel, x + 1.6f * barWidth, textY, labelPaint);
        labelPaint.setStyle(Paint.Style.STROKE);
        float measureText2 = labelPaint.measureText(effectLabel);
        // Rotating -90 degrees about the same origin turns the identical line, head and text into
        // an upward axis. Offsetting the text below the line in the rotated frame puts EFFECT to
        // the right of that axis.
        int save = canvas.save();
        canvas.rotate(-90.0f, x, y);
        float textY2 = DensityUtils.getTextBaseline(labelPaint, y + f + (labelTextSize / 2));
        canvas.drawLine(lineLeft, y, x + 1.6F * barWidth + measureText2, y, labelPaint);
        arrowPath.reset();
        arrowPath.moveTo(x + 1.6F * barWidth + measureText2 - d, y - barHeight / 4);
        arrowPath.lineTo(x + 1.6F * barWidth + measureText2, y);
        arrowPath.lineTo(x + 1.6F * barWidth + measureText2 - d, y + barHeight / 4);
        arrowPath.close();
        labelPaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(arrowPath, labelPaint);
        canvas.drawText(effectLabel, x + 1.6f * barWidth, textY2, labelPaint);
        // The rotation is undone before the thumb is drawn so that the thumb uses screen
        // coordinates.
        canvas.restoreToCount(save);
        // Thumb center coordinates come from touchRect's edges and the stored fractions, truncated
        // to whole pixels.
        float thumbX = (int) BitUtils.lerp(touchRect.left, touchX, touchRect.right);
        float thumbY = (int) BitUtils.lerp(touchRect.top, touchY, touchRect.bottom);
        // Both crosshair lines span the whole content area, not just touchRect.
        canvas.drawLine(contentRect.left, thumbY, contentRect.right, thumbY, thumbPaint);
        canvas.drawLine(thumbX, contentRect.top, thumbX, contentRect.bottom, thumbPaint);
        thumbRect.offsetTo((int) (thumbX - thumbRect.width() / 2.0F), (int) (thumbY - thumbRect.height() / 2.0F));
        canvas.drawRect(thumbRect, thumbPaint);
        DragState dragState = this.dragState;
        // The icon is drawn only while a drag is pressed or the board is locked.
        if (dragState.icon != null && (dragState.locked || dragState.pressed)) {
            float fraction = 0.0f;
            // A pressStartTime of 0 leaves fraction at 0.
            if (dragState.pressStartTime != 0L) {
                int offsetTime = (int) (SystemClock.elapsedRealtime() - dragState.pressStartTime);
                int animationDuration = dragState.animationDuration;
                // Produces a triangle wave by taking elapsed time modulo two durations and folding
                // it back after one duration, so fraction rises from 0 to 1 and falls again.
                // Example with duration 1000: 1300 ms gives 1300, then 1000 - 300 = 700, so
                // fraction is 0.7.
                temp = offsetTime % (animationDuration * 2);
                if (temp > animationDuration) {
                    temp = animationDuration - (temp - animationDuration);
                }
                fraction = temp;
                fraction = (fraction - 0.0f) / (animationDuration - 0.0f);
            }
            // The icon grows outward from the thumb by the same amount on all four sides. That
            // amount is derived from fraction and half the difference between iconSpan and the
            // thumb width.
            int temp1 = (int) BitUtils.lerp(0, fraction, (dragState.iconSpan - thumbRect.width()) / 2);
            dragState.icon.setBounds(thumbRect.left - temp1, thumbRect.top - temp1, temp1 + thumbRect.right,
                    temp1 + thumbRect.bottom);
            dragState.icon.draw(canvas);
        }
    }

    /**
     * Returns true for every action so that the rest of each gesture keeps arriving here.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int x;
        int y;
        int action = event.getAction();
        DragState dragState = this.dragState;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int downX = (int) event.getX();
                y = (int) event.getY();
                // A drag can start only from a point inside touchRect, and only when no drag is
                // already running.
                if (!dragging && touchRect.contains(downX, y)) {
                    dragState.pressed = true;
                    dragState.pressStartTime = SystemClock.elapsedRealtime();
                    dragging = true;
                    if (listener != null) {
                        FxPanel panel = (FxPanel) listener;
                        ImageView effectButton = panel.lockButton;
                        // remember whether the effect was already on before the drag started
                        if (!(panel.tracking = effectButton.isSelected())) {
                            effectButton.setSelected(true);
                            panel.fxModel.setFxEnabled(true, false);
                        }
                    }
                }
                if (dragging) {
                    float curX = event.getX();
                    float curY = event.getY();
                    x = touchRect.left;
                    // Example: touchRect spanning 8..192 and x = 100 gives (100 - 8)/184 = 0.5.
                    touchX = (curX - x) / (0.0f + touchRect.right - x);
                    touchY = (curY - touchRect.top) / (0.0f + touchRect.bottom - touchRect.top);
                    touchX = BitUtils.clamp(touchX, 0.0f, 1.0f);
                    touchY = BitUtils.clamp(touchY, 0.0f, 1.0f);
                    if (listener != null) {
                        FxPanel panel = (FxPanel) listener;
                        // Both fractions are written into the panel's parameter array and saved
                        // under the selected effect's key on every move.
                        int key = panel.effectNames.keyAt(panel.selectedIndex);
                        float[] values = panel.effectParams;
                        values[0] = touchX;
                        values[1] = touchY;
                        panel.fxModel.saveValues(key, values);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing pressed stops the pulse unless the board is locked, because
                // computeScroll then stops requesting frames.
                if (dragging) {
                    dragState.pressed = false;
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        FxPanel panel = (FxPanel) listener;
                        // only switch the effect off again if the drag switched it on
                        if (!panel.tracking) {
                            panel.lockButton.setSelected(false);
                            panel.fxModel.setFxEnabled(false, false);
                        }
                    }
                }
        }
        return true;
    }

    /**
     * The pulse timer restarts only when locking changes from false to true. Unlocking clears the
     * flag without a redraw, so the icon remains until the next redraw.
     */
    public void setLocked(boolean locked) {
        if (dragState.locked != locked) {
            dragState.locked = locked;
            if (locked) {
                dragState.pressStartTime = SystemClock.elapsedRealtime();
            }
        }
        if (locked) {
            invalidate();
        }
    }

    /**
     * The framework calls this during drawing, so requesting another frame here runs the pulse
     * continuously while pressed or locked.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        DragState dragState = this.dragState;
        if (dragState.locked || dragState.pressed) {
            invalidate();
        }
    }

    public void setOnFxBoardListener(FxBoardListener listener) {
        this.listener = listener;
    }
}
