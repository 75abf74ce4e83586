/*
 * Base view that holds the audio level and a playback scale and turns them into the 0–100 value
 * that subclasses draw. setPlaying either restores full scale or runs an 800 ms animation from 1
 * to 0. Each animation frame stores the scale and requests a redraw, so the bars sink smoothly
 * after playback stops. gradientCache is emptied whenever the view is attached or detached.
 */
package com.prisario.mix.view.visualizer;

import app.media.utils.MediaHelper;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.HashMap;

public abstract class VisualizerViewBase extends View implements ValueAnimator.AnimatorUpdateListener {
    /**
     * A single animator reused by every setPlaying call; this view is its only update listener.
     */
    public final ValueAnimator animator;
    public float animatedScale = 1.0f;
    /**
     * The raw level, multiplied by animatedScale in getSampleValue, with the product clamped to
     * 0..1.
     */
    public float sampleLevel;
    public final HashMap<Integer, LinearGradient> gradientCache = new HashMap<>();

    public VisualizerViewBase(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (attributeSet != null) {
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, MediaHelper.visualizerAttrs);
            obtainStyledAttributes.getColor(5, obtainStyledAttributes.getColor(1, -14605786));
            obtainStyledAttributes.recycle();
        }
        ValueAnimator valueAnimator = new ValueAnimator();
        this.animator = valueAnimator;
        valueAnimator.setDuration(800L);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(this);
    }

    /**
     * Any running fade is cancelled first. Starting playback restores the full scale. Stopping fades the
     * scale from 1 to 0 so the bars fall instead of vanishing.
     */
    public void setPlaying(boolean playing) {
        ValueAnimator valueAnimator = this.animator;
        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }
        if (playing) {
            this.animatedScale = 1.0f;
            return;
        }
        // Reset before starting so the fade begins at full height even when a cancelled fade left
        // the scale part way down.
        this.animatedScale = 1.0f;
        valueAnimator.setFloatValues(1.0f, 0.0f);
        valueAnimator.start();
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.gradientCache.clear();
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.gradientCache.clear();
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.animatedScale = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // postInvalidate is used because it may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    /**
     * Example: a level of 0.8 at scale 0.5 gives 40, and a level above 1 at full scale is capped
     * at 100.
     */
    public float getSampleValue() {
        return Math.max(0.0f, Math.min(1.0f, this.sampleLevel * this.animatedScale)) * 100.0f;
    }

}
