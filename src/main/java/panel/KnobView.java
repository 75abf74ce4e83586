/*
 * Keeps the value in 0..1: setValue clamps it and redraws only on a change. Touch moves turn
 * vertical drag distance into a change of value. The listener is told only about changes made by
 * dragging, never about setValue calls from code. onDraw sizes a square arc to the padded content
 * and fills it in proportion to the value.
 */
package panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob for a value 0..1: dragging up turns it up, dragging down turns it down (the full
 * range over 200 dp). It draws a 270° arc, filled in its colour up to the value.
 */
public class KnobView extends View {

    /**
     * Told when the user turns the knob.
     */
    public interface OnValueChangeListener {
        void onValueChanged(KnobView knob, float value);
    }

    /**
     * One Paint draws both arcs; its colour is reset before each arc is drawn.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    public float value = 0.5f;
    public int color = 0xFFFFFFFF;
    /**
     * The y of the previous touch event, so each move adds only the distance moved since then.
     */
    public float lastY;
    public OnValueChangeListener listener;

    public KnobView(Context context) {
        this(context, null);
    }

    public KnobView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        float clamped = Math.max(0f, Math.min(1f, value));
        if (this.value != clamped) {
            this.value = clamped;
            invalidate();
        }
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Stops scrolling parents from taking over the vertical drag while the knob is
                // held.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                float range = 200 * getResources().getDisplayMetrics().density;
                // Example: at density 2 the range is 400 px, so dragging up 100 px raises the
                // value by 0.25, and dragging down lowers it.
                float next = value + (lastY - event.getY()) / range;
                lastY = event.getY();
                // Compares the clamped target with the current value, so dragging past either end
                // neither redraws nor notifies again.
                if (Math.max(0f, Math.min(1f, next)) != value) {
                    setValue(next);
                    if (listener != null) {
                        listener.onValueChanged(this, value);
                    }
                }
                return true;
            default:
                // Up, cancel and any other action hand touch interception back to the parent.
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The side is the smaller of the padded width and height, and the stroke is a tenth of it.
        // The rect is inset by one stroke so the thick line stays inside. Example: 100 px of
        // content gives a 10 px stroke and a centred 80 px arc square.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float stroke = size / 10f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke;
        rect.set(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
        paint.setStrokeWidth(stroke);
        paint.setColor(0x33FFFFFF);
        // Angles run clockwise from 3 o'clock, so the track starts at lower left and sweeps 270°
        // to lower right, leaving a gap at the bottom.
        canvas.drawArc(rect, 135f, 270f, false, paint);
        paint.setColor(color);
        // Nothing is filled at zero; at value 0.5 the fill sweeps 135°, up to the top centre.
        if (value > 0f) {
            canvas.drawArc(rect, 135f, 270f * value, false, paint);
        }
    }
}
