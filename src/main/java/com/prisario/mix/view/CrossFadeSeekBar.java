/*
 * Crossfader slider built on CustomSeekBar that paints its track in two colors split around the
 * center and, at either end of the range, animates an arrow while only one deck plays. Progress
 * changes, attach and detach, and the two playing flags all go through updateArrowAnimation, which
 * sets playDirection and starts or stops a looping animator. The animator's value drives the arrow
 * offset in onDraw, and onSizeChanged sizes the arrow from the content height.
 */
package com.prisario.mix.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import audio.dj.mixer.music.mixer.R;

import audio.util.CommonUtils;

import res.DrawableLoader;

public class CrossFadeSeekBar extends CustomSeekBar implements ValueAnimator.AnimatorUpdateListener {
    public final Drawable leftArrow;
    public final Drawable rightArrow;
    /**
     * Set through setLeftPlaying and setRightPlaying; an arrow appears only when exactly one of
     * the two is true.
     */
    public boolean leftPlaying = false;
    public boolean rightPlaying = false;
    public final Rect arrowRect = new Rect();
    public final Rect drawRect = new Rect();
    /**
     * -1 when progress is at or below 0, 1 at or above max, otherwise 0.
     */
    public int playDirection = 0;
    /**
     * Latest animator value, moving linearly from 0 to 1 and back each 2 second cycle.
     */
    public float animatedFraction;
    public ValueAnimator animator;
    public boolean attached;

    public CrossFadeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrossFadeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.leftArrow = DrawableLoader.load(context, R.drawable.cross_fade_arrow_left);
        this.rightArrow = DrawableLoader.load(context, R.drawable.cross_fade_arrow_right);
    }

    @Override
    public final void drawCenteredProgress(Canvas canvas) {
        int max = this.max;
        float fraction;
        // Example: progress 30 of max 100 gives 0.3, the lower half, so scale 0.6 goes to
        // scaleOffset; progress 75 gives 0.75 and (0.75 - 0.5) / 0.5 = 0.5. A max of 0 gives 0
        // instead of an infinite or NaN fraction.
        if (max > 0) {
            fraction = (float) this.progress / max;
        } else {
            fraction = 0.0F;
        }

        RectF fill = this.fillRect;
        RectF content = this.contentRect;
        fill.set(content);
        float radius;
        if (this.vertical) {
            radius = content.width();
        } else {
            radius = content.height() / 2.0F;
        }

        // When the view is disabled both segments use disabledColor, since color is replaced only
        // inside the isEnabled checks.
        int color = this.disabledColor;
        Paint paint = this.paint;
        // Below the middle the whole left half gets the left color and a segment measured from the
        // center is painted after the branch; from the middle up, a segment from content.left gets
        // the left color and the right half from the center follows.
        if (fraction < 0.5F) {
            float scale = fraction / 0.5F;
            fill.right = content.centerX();
            fill.left = content.left;
            paint.setColor(this.isEnabled() ? this.progressColorLeftBottom : color);
            canvas.drawRoundRect(fill, radius, radius, paint);
            fill.right = content.right;
            float centerX = content.centerX();
            fill.left = CommonUtils.scaleOffset(1.0F, scale, content.width() / 2.0F, centerX);
            float left = fill.left;
            float right = fill.right;
            // Keeps the rectangle from inverting when scaleOffset returns a point past the right
            // edge.
            if (left > right) {
                fill.left = right;
            }
            if (this.isEnabled()) {
                color = this.progressColorRightTop;
            }
        } else {
            float left = fill.left = content.left;
            // fill was just set to content, so fill.width() / 2 is half the content width; the
            // result is truncated to a whole pixel.
            fill.right = (int) CommonUtils.scaleOffset(1.0F, (fraction - 0.5F) / 0.5F, fill.width() / 2.0F, left);
            float right = fill.right;
            float currentLeft = fill.left;
            if (right < currentLeft) {
                fill.right = currentLeft;
            }
            paint.setColor(this.isEnabled() ? this.progressColorLeftBottom : color);
            canvas.drawRoundRect(fill, radius, radius, paint);
            fill.right = content.right;
            fill.left = content.centerX();
            if (this.isEnabled()) {
                color = this.progressColorRightTop;
            }
        }

        paint.setColor(color);
        canvas.drawRoundRect(fill, radius, radius, paint);
    }

    @Override
    public final void updateProgress(int progress, boolean fromUser) {
        super.updateProgress(progress, fromUser);
        this.updateArrowAnimation();
    }

    public final void updateArrowAnimation() {
        this.playDirection = 0;
        int progress = this.getProgress();
        if (progress <= 0) {
            this.playDirection = -1;
        } else if (progress >= this.getMax()) {
            this.playDirection = 1;
        }

        boolean left = this.leftPlaying;
        // The left arrow needs only the left deck playing with the slider at max; the right arrow
        // needs only the right deck playing with the slider at 0.
        boolean showLeft = left && !this.rightPlaying && this.playDirection == 1;
        boolean showRight = this.rightPlaying && !left && this.playDirection == -1;

        // Animate the arrows only while one of them is shown and the view is attached
        if ((showLeft || showRight) && this.attached && this.leftArrow != null && this.rightArrow != null) {
            // Created once and left running while an arrow shows, so repeated progress updates do
            // not restart it; -1 is ValueAnimator.INFINITE.
            if (this.animator == null) {
                this.animator = ValueAnimator.ofFloat(new float[]{0.0F, 1.0F, 0.0F});
                this.animator.addUpdateListener(this);
                this.animator.setDuration(2000L);
                this.animator.setInterpolator(new LinearInterpolator());
                this.animator.setRepeatCount(-1);
                this.animator.start();
            }
        } else if (this.animator != null) {
            this.animator.removeUpdateListener(this);
            this.animator.cancel();
            this.animator = null;
        }

    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        this.animatedFraction = (Float) animation.getAnimatedValue();
        this.invalidate();
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before the update so returning to a window can restart the animation; detaching
        // clears it first so the update stops it.
        this.attached = true;
        this.updateArrowAnimation();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
        this.updateArrowAnimation();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int contentHeight = height - paddingTop - this.getPaddingBottom();
        // Nothing is drawn when the padded content area is empty.
        if (width - paddingLeft - paddingRight > 0 && contentHeight > 0) {
            boolean left = this.leftPlaying;
            boolean showLeft = left && !this.rightPlaying && this.playDirection == 1;
            boolean showRight = this.rightPlaying && !left && this.playDirection == -1;

            Drawable leftArrow = this.leftArrow;
            Rect arrowRect = this.arrowRect;
            Rect drawRect = this.drawRect;
            if (leftArrow != null && showLeft) {
                // The arrow slides left of the left padding by up to half its width. Example: a 40
                // px arrow at fraction 0.5 is drawn 10 px past the padding.
                int offset = paddingLeft - (int) (arrowRect.width() / 2 * this.animatedFraction);
                drawRect.set(arrowRect);
                drawRect.offset(offset, paddingTop);
                leftArrow.setBounds(drawRect);
                leftArrow.draw(canvas);
            }

            Drawable rightArrow = this.rightArrow;
            if (rightArrow != null && showRight) {
                // Mirrored: the right arrow starts flush with the right padding and slides right
                // by up to half its width.
                int offset = width - paddingRight - arrowRect.width() + (int) (arrowRect.width() / 2 * this.animatedFraction);
                drawRect.set(arrowRect);
                drawRect.offset(offset, paddingTop);
                rightArrow.setBounds(drawRect);
                rightArrow.draw(canvas);
            }

        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int arrowHeight = h - this.getPaddingTop() - this.getPaddingBottom();
        Drawable leftArrow = this.leftArrow;
        if (leftArrow != null) {
            // The width keeps the drawable's aspect ratio. An 80x40 drawable gives twice the
            // height, while 30x40 gives three quarters of it. An intrinsic height of 0 throws. The
            // right arrow is drawn at this same size.
            int arrowWidth = leftArrow.getIntrinsicWidth() * arrowHeight / leftArrow.getIntrinsicHeight();
            this.arrowRect.set(0, 0, arrowWidth, arrowHeight);
        }

    }

    public void setLeftPlaying(boolean playing) {
        // Only a real change recomputes the animation and redraws.
        if (this.leftPlaying != playing) {
            this.leftPlaying = playing;
            this.updateArrowAnimation();
            this.invalidate();
        }

    }

    public void setRightPlaying(boolean playing) {
        if (this.rightPlaying != playing) {
            this.rightPlaying = playing;
            this.updateArrowAnimation();
            this.invalidate();
        }

    }
}
