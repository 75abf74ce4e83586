/*
 * Each of the four lines has its own Paint, and a line counts as lit whenever its paint colour
 * differs from lineColor; there is no separate lit flag. resetTap ends a series and, when any line
 * is lit, starts one BpmPreviewHost, whose animator lowers the lit paints' alpha and finally
 * restores every paint to lineColor. resetRunnable reports an unfinished series and then calls
 * resetTap; previewTask is set from the fade's start until its end.
 */
package com.prisario.mix.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.ui.listener.PreviewAnimationListener;

/**
 * Four indicator lines for tapping a BPM: each tap of a series of four lights one more line in the
 * selected colour. A series left unfinished for 2 s is dropped and reported as tips type 1, and a
 * dropped series fades its lit lines out; taps are ignored while that fade runs.
 */
public class BpmSettingPreviewView extends View {

    /** Receives the tapped BPM (tips type 0), or an error tips type (1 too slow, 2 too fast). */
    public interface OnBpmTapResultListener {
        void onTapResult(float bpm, int tipsType);
    }

    /** Fades the lit lines out after a series is dropped, then puts them back to the plain colour. */
    public final class BpmPreviewHost extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public final BpmSettingPreviewView previewView = BpmSettingPreviewView.this;
        /**
         * Counts alpha from 255 down to 0 over the 300 ms set in the constructor.
         */
        public final ValueAnimator animator = ValueAnimator.ofInt(255, 0);

        public BpmPreviewHost() {
            animator.setDuration(300L);
            animator.addUpdateListener(this);
            animator.addUpdateListener(new PreviewAnimationListener(this));
            animator.addListener(this);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int alpha = (Integer) animation.getAnimatedValue();
            for (Paint paint : paints) {
                // Only lit paints fade; plain lines keep lineColor's own alpha.
                if (paint.getColor() != lineColor) {
                    paint.setAlpha(alpha);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            for (Paint paint : paints) {
                paint.setColor(lineColor);
            }
            previewTask = null;
            postInvalidate();
        }
    }

    public final Paint[] paints = new Paint[4];
    public int lineColor = 0x33FFFFFF;
    public int lineSelectedColor = 0xFFFFFFFF;
    public int tapCount;
    public long tapStartTime;
    public OnBpmTapResultListener tapResultListener;
    public BpmPreviewHost previewTask;
    /**
     * Three density-independent pixels converted to pixels, also used to keep line ends apart in
     * onDraw.
     */
    public final float lineWidth;

    /** Drops an unfinished series after 2 s without a tap. */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            // Only a series of one to three taps is reported as too slow; an empty series or a
            // complete one of four is reset without a report.
            if (tapCount > 0 && tapCount < 4 && tapResultListener != null) {
                tapResultListener.onTapResult(0f, 1);
            }
            resetTap();
        }
    };

    public BpmSettingPreviewView(Context context) {
        this(context, null);
    }

    public BpmSettingPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BpmSettingPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lineWidth = 3f * context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < paints.length; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStrokeWidth(lineWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(lineColor);
            paints[i] = paint;
        }
    }

    public final void setOnBpmTapResultListener(OnBpmTapResultListener listener) {
        this.tapResultListener = listener;
    }

    public final void setLineSelectedColor(int color) {
        this.lineSelectedColor = color;
        for (int i = 0; i < paints.length; i++) {
            // Only the first tapCount lines, the ones lit so far, take the new colour at once; the
            // others keep their current colour.
            if (i < tapCount && tapCount > 0) {
                paints[i].setColor(color);
            }
        }
        invalidate();
    }

    /** Ends the current series; lit lines fade out. */
    public final void resetTap() {
        // Cancels a pending drop so a series already reset is not reported again later.
        removeCallbacks(resetRunnable);
        boolean lit = false;
        for (Paint paint : paints) {
            if (paint.getColor() != lineColor) {
                lit = true;
                break;
            }
        }
        tapCount = 0;
        // The previewTask check keeps a second reset from starting another fade while one runs.
        if (lit && previewTask == null) {
            previewTask = new BpmPreviewHost();
            previewTask.animator.start();
        }
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling the fade here ends it through onAnimationEnd, leaving every paint plain.
        removeCallbacks(resetRunnable);
        if (previewTask != null) {
            previewTask.animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float slot = width / (float) paints.length;
        // Each line gets a quarter of the padded width, shortened by two line widths on each side:
        // width 400 at density 2 gives lineWidth 6, slot 100 and half 38, so a 76 px line centred
        // in each slot.
        float half = Math.max(0f, slot / 2f - lineWidth * 2f);
        for (int i = 0; i < paints.length; i++) {
            float center = getPaddingLeft() + slot * i + slot / 2f;
            canvas.drawLine(center - half, centerY, center + half, centerY, paints[i]);
        }
    }
}
