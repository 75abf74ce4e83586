/*
 * Keeps one progress value and at most one ValueAnimator. setProgress jumps to a value and
 * setProgressWidthAnimator moves there over time; both end in applyProgress, which clamps to
 * 0..max and redraws only on change. onDraw paints the full track, then the fill over it.
 */
package com.prisario.drumpad.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Rounded progress bar whose filled part is a horizontal colour gradient. Progress runs from 0 to
 * getMax() and can be animated to a new value (setProgressWidthAnimator).
 */
public class GradientProgressView extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();
    /**
     * While max stays 1000, progress counts thousandths of the bar.
     */
    public int max = 1000;
    public int progress;
    public int trackColor = 0x1AFFFFFF;
    public int startColor = 0xFF6A5CFF;
    public int endColor = 0xFFFF5CA8;
    public ValueAnimator animator;

    public GradientProgressView(Context context) {
        this(context, null);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Sets the progress at once, clamped to 0..max, stopping a running animation.
     */
    public void setProgress(int progress) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        applyProgress(progress);
    }

    /**
     * Leaves the animator alone, which is why animation updates call this instead of setProgress,
     * which would cancel the animation driving it.
     */
    public final void applyProgress(int progress) {
        int value = Math.max(0, Math.min(max, progress));
        if (this.progress != value) {
            this.progress = value;
            invalidate();
        }
    }

    /**
     * Fills the bar from its current progress to target over 800 ms, slowing down at the end.
     */
    public void setProgressWidthAnimator(int target) {
        if (animator != null) {
            // The running animation is cancelled so two animators never write progress at once.
            animator.cancel();
        }
        // Starts from the bar's current value, so a new target mid-animation continues from where
        // the bar is; a target of 1500 is clamped to 1000.
        animator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(max, target)));
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops updates to a view that is no longer shown.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2f;
        rect.set(left, top, right, bottom);
        // A shader left over from the last fill would override trackColor.
        paint.setShader(null);
        paint.setColor(trackColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The width check skips the fill before the view has a size.
        if (progress > 0 && right > left) {
            // A width of 200 and a progress of 250 out of 1000 give a fill 50 px long.
            float end = left + (right - left) * progress / (float) max;
            rect.set(left, top, end, bottom);
            // The gradient spans the whole track, not just the fill, so each point keeps its
            // colour and filling further reveals more of the gradient.
            paint.setShader(new LinearGradient(left, 0, right, 0, startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
            paint.setShader(null);
        }
    }
}
