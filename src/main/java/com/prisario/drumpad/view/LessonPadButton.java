/*
 * Draws over PadButtonBase's own drawing: first a fading copy of clickDrawable while a flash runs,
 * then the tab drawable as a hint. flash drives flashAlpha from 1 to 0 through this view's own
 * update listener, and each update requests a redraw.
 */
package com.prisario.drumpad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A pad of the lesson screen. It can carry a hint (the tab drawable, shown while tabIndex is not
 * -1) marking it as one to hit next, and can flash to draw the eye to it.
 */
public class LessonPadButton extends PadButtonBase implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Any value other than -1 shows the hint; the value itself is not drawn here.
     */
    public int tabIndex = -1;
    public Drawable tabDrawable;
    public ValueAnimator flashAnimator;
    public float flashAlpha;

    public LessonPadButton(Context context) {
        super(context);
    }

    public LessonPadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabIndex(int tabIndex) {
        if (this.tabIndex != tabIndex) {
            this.tabIndex = tabIndex;
            invalidate();
        }
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public void setTabDrawable(Drawable drawable) {
        tabDrawable = drawable;
        invalidate();
    }

    /**
     * Lights the pad with its click image and fades it out over 400 ms.
     */
    public void flash() {
        if (flashAnimator != null) {
            // A second flash restarts from full brightness instead of running alongside the first.
            flashAnimator.cancel();
        }
        flashAnimator = ValueAnimator.ofFloat(1f, 0f);
        flashAnimator.setDuration(400L);
        flashAnimator.addUpdateListener(this);
        flashAnimator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        flashAlpha = (Float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        if (flashAnimator != null) {
            flashAnimator.cancel();
            flashAnimator = null;
        }
        // Reset so a pad that is attached again does not show a flash frozen part-way.
        flashAlpha = 0f;
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The flash is skipped while down is set.
        if (flashAlpha > 0f && clickDrawable != null && !down) {
            clickDrawable.setBounds(0, 0, getWidth(), getHeight());
            // A flashAlpha of 0.5 gives an alpha of 127.
            clickDrawable.setAlpha((int) (flashAlpha * 255));
            clickDrawable.draw(canvas);
            // Restored so later draws of the same drawable are fully opaque.
            clickDrawable.setAlpha(255);
        }
        // Drawn last, so the hint sits above the flash.
        if (tabIndex != -1 && tabDrawable != null) {
            tabDrawable.setBounds(0, 0, getWidth(), getHeight());
            tabDrawable.draw(canvas);
        }
    }
}
