/*
 * Image view that can lay a pulsing overlay drawable over its content. setShine and the attach
 * callbacks change the shining and attached flags, and updateAnimation starts or stops one
 * repeating animator based on both. Each animator frame stores a new alpha and invalidates the
 * view. onDraw applies that alpha to the overlay and, when the XML flags allow, to the background
 * and the image drawable.
 */
package com.prisario.mix.view;

import app.media.utils.MediaHelper;

import res.DrawableLoader;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class ShineImageView extends AppCompatImageView implements ValueAnimator.AnimatorUpdateListener {
    public Drawable shineDrawable;
    public boolean attached;
    public ValueAnimator shineAnimator;
    public boolean shining = false;
    /**
     * Alpha from 0 to 255 written by the animator and read in onDraw.
     */
    public int shineAlpha = 255;
    public boolean animateForeground;
    public boolean animateBackground;
    /**
     * When true and not shining, the overlay is not drawn at all; when false, it stays visible at
     * full alpha.
     */
    public boolean hideRectWhenNotShine;

    public ShineImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public ShineImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    // Runs the pulsing alpha animation only while shining and attached.
    public final void updateAnimation() {
        if (shining && attached) {
            if (shineAnimator == null) {
                // The value climbs from 0.3 to 1 and falls back over 2000 ms, repeating
                // indefinitely because the repeat count is -1.
                shineAnimator = ValueAnimator.ofFloat(0.3f, 1f, 0.3f);
                shineAnimator.addUpdateListener(this);
                shineAnimator.setDuration(2000);
                shineAnimator.setInterpolator(new LinearInterpolator());
                shineAnimator.setRepeatCount(-1);
                shineAnimator.start();
            }
        } else {
            if (shineAnimator != null) {
                // The listener is removed before cancelling so that no further alpha writes or
                // invalidations come from this animator, and setting the field to null lets the
                // next start build a new one.
                shineAnimator.removeUpdateListener(this);
                shineAnimator.cancel();
                shineAnimator = null;
            }
        }
    }

    public final void initFromAttributes(Context context, AttributeSet mAttrs) {
        TypedArray typedArray = context.obtainStyledAttributes(mAttrs, MediaHelper.shineAttrs);
        // Indices refer to MediaHelper.shineAttrs. The three flags keep their current false
        // defaults when an attribute is absent.
        int shineRes = typedArray.getResourceId(3, 0);
        if (shineRes != 0) {
            shineDrawable = DrawableLoader.loadDrawable(context, shineRes);
        }
        animateForeground = typedArray.getBoolean(2, animateForeground);
        animateBackground = typedArray.getBoolean(1, animateBackground);
        hideRectWhenNotShine = typedArray.getBoolean(0, hideRectWhenNotShine);
        typedArray.recycle();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is set before updateAnimation, so a view whose shine was set while detached
        // starts pulsing when it is attached.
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
        // For example, an animated value of 0.3 gives (int) 76.5, which is 76.
        shineAlpha = (int) ((float) animation.getAnimatedValue() * 255);
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The overlay shows while shining at the pulsing alpha, or when not shining and
        // hideRectWhenNotShine is false, at full alpha.
        if (shining || !hideRectWhenNotShine) {
            if (shineDrawable != null) {
                shineDrawable.setAlpha(shining ? shineAlpha : 255);
                // The overlay is drawn before super.onDraw, so the image content is painted over
                // it.
                shineDrawable.draw(canvas);
            }
        }

        Drawable drawable = getBackground();
        if (drawable != null) {
            // View.draw paints the background before calling onDraw, so the alpha set here shows
            // from the next frame; while shining, the animator invalidates every frame.
            drawable.setAlpha(shining && animateBackground ? shineAlpha : 255);
        }
        drawable = getDrawable();
        if (drawable != null) {
            drawable.setAlpha(shining && animateForeground ? shineAlpha : 255);
        }
        super.onDraw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The overlay's bounds are set only here, so it matches the view's full size after each
        // layout change.
        if (shineDrawable != null) {
            shineDrawable.setBounds(0, 0, w, h);
        }
    }


    public void setShine(boolean shine) {
        // Repeated calls with the same value do nothing, so the running animator is not restarted.
        if (shining != shine) {
            this.shining = shine;
            updateAnimation();
            invalidate();
        }
    }
}
