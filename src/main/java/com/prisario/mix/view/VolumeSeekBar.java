/*
 * Seek bar that can draw a pulsing shine behind its thumb while the volume is at zero. The shine
 * drawable is loaded once, and onSizeChanged sizes it to the view plus 8 dp on every side.
 * updateAnimation runs one repeating alpha animator only while progress is zero, shine is on, the
 * view is attached and the drawable exists. Its frames feed shineAlpha to drawThumb. The animator
 * is rechecked on attach, detach, setShine, and touch release or cancel.
 */
package com.prisario.mix.view;

import app.headset.util.DensityUtils;

import res.DrawableLoader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import audio.dj.mixer.music.mixer.R;

public class VolumeSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {

    public final Drawable shineDrawable;
    public final int shinePaddingX;
    public final int shinePaddingY;
    public ValueAnimator shineAnimator;
    public boolean attached;
    public boolean shining = false;
    public int shineAlpha = 255;

    public VolumeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VolumeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shineDrawable = DrawableLoader.loadDrawable(context, R.drawable.volume_shine);
        shinePaddingX = DensityUtils.dpToPx(context, 8.0f);
        shinePaddingY = DensityUtils.dpToPx(context, 8.0f);
    }

    @Override
    public final void drawThumb(Canvas canvas) {
        int progress = getProgress();
        Drawable shineDrawable = this.shineDrawable;
        // Progress is checked on each draw, so the shine disappears as soon as progress leaves
        // zero, even if the animator is still running.
        if (shineDrawable != null && progress == 0 && shining) {
            shineDrawable.setAlpha(shineAlpha);
            shineDrawable.draw(canvas);
        }
        super.drawThumb(canvas);
    }

    // The shine only pulses while the volume is at zero.
    public final void updateAnimation() {
        boolean zero = getProgress() == 0;
        if (zero && shining && attached && shineDrawable != null) {
            if (shineAnimator == null) {
                // The alpha pulses from about 25 up to 255 and back over 2000 ms, repeating
                // indefinitely.
                shineAnimator = ValueAnimator.ofFloat(0.1f, 1f, 0.1f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(2000);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(-1);
                shineAnimator.start();
            }
        } else {
            if (shineAnimator != null) {
                shineAnimator.removeUpdateListener(this);
                shineAnimator.cancel();
                shineAnimator = null;
            }
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        updateAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        updateAnimation();
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        shineAlpha = (int) ((float) animation.getAnimatedValue() * 255);
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (shineDrawable != null) {
            Rect rect = new Rect(0, 0, w, h);
            // Negative insets enlarge the rectangle; at a density where 8 dp is 16 px, a 100x40
            // view gives bounds (-16,-16,116,56).
            rect.inset(-shinePaddingX, -shinePaddingY);
            shineDrawable.setBounds(rect);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = super.onTouchEvent(event);
        // The animator is rechecked only at the end of a drag and not while the progress moves, so
        // it starts or stops once the finger lifts.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            updateAnimation();
        }
        return onTouchEvent;
    }

    public void setShine(boolean shine) {
        if (shining != shine) {
            this.shining = shine;
            updateAnimation();
            invalidate();
        }
    }

    public void setAnimatorDrawableColor(int color) {
        // SRC_ATOP recolours only the drawable's visible pixels and keeps their alpha, so the
        // pulse still works.
        if (shineDrawable != null) shineDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        invalidate();
    }
}
