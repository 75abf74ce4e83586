/*
 * A View that handles its touches itself instead of through View's click machinery: the press is
 * reported upward on the first touch, the `down` flag drives the overlay in onDraw, and UP or
 * CANCEL clear it. The enclosing DrumPadLayout is found at press time by walking up the parent
 * chain, so a pad can sit inside intermediate layouts.
 */
package com.prisario.drumpad.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

/**
 * One pad of a drum pad grid. A pad reacts the moment it is touched, not on release, and shows its
 * click image while held; the touch is reported to the DrumPadLayout that holds it.
 */
public class PadButtonBase extends View {

    /**
     * Stays -1 until setIndex assigns the pad's place.
     */
    public int index = -1;
    public Drawable clickDrawable;
    public boolean down;

    public PadButtonBase(Context context) {
        this(context, null);
    }

    public PadButtonBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // onTouchEvent ignores touches unless the view is clickable, so pads start clickable.
        setClickable(true);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * The image laid over the pad while it is held; 0 removes it.
     */
    public void setClickDrawableResource(int resId) {
        clickDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            // Returning false leaves the gesture unconsumed, so it goes on to the parent or the
            // views behind.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down = true;
                invalidate();
                ViewParent parent = getParent();
                while (parent != null && !(parent instanceof DrumPadLayout)) {
                    parent = parent.getParent();
                }
                if (parent != null) {
                    ((DrumPadLayout) parent).dispatchPadClick(this);
                }
                // Consuming DOWN is what makes the later UP or CANCEL of the same gesture arrive
                // here; super is never called, so View's own click listeners do not run.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                down = false;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (down && clickDrawable != null) {
            clickDrawable.setBounds(0, 0, getWidth(), getHeight());
            clickDrawable.draw(canvas);
        }
    }
}
