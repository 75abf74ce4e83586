/*
 * Draws a thin horizontal progress bar: a rounded background across the full width with a rounded
 * progress strip over it, whose width is a percentage of the view width. A size change records the
 * width and a bar height of 4 dp, and setRectData rebuilds both rectangles from these and requests
 * a redraw.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;

public class AudioMergerSeekBar extends View {
    public Paint backgroundPaint;
    public Paint progressPaint;
    public int barHeight;
    public Context context;
    public RectF backgroundRect;
    public RectF progressRect;
    public int progress;
    public int viewWidth;
    /**
     * True until the first size change, which sets the progress to 0 once; later size changes
     * update the width and height without rebuilding the rectangles.
     */
    public boolean needsInit = true;

    public AudioMergerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.blue_tran4));

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(context.getResources().getColor(R.color.theme_color));

        backgroundRect = new RectF();
        progressRect = new RectF();
    }

    public AudioMergerSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return progress;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The corner radius is 4 px in both directions; the progress strip is drawn last so it
        // covers the background.
        canvas.drawRoundRect(backgroundRect, 4, 4, backgroundPaint);
        canvas.drawRoundRect(progressRect, 4, 4, progressPaint);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        // The bar height is 4 dp converted to pixels, and the bar is drawn from the top edge
        // whatever the view's height.
        barHeight = DensityUtils.dpToPx(context, 4f);
        if (needsInit) {
            setRectData(0);
            needsInit = false;
        }
    }

    public void setRectData(int progress) {
        this.progress = progress;
        backgroundRect.left = 0;
        backgroundRect.right = viewWidth;
        backgroundRect.top = 0;
        backgroundRect.bottom = barHeight;
        progressRect.left = 0;
        progressRect.top = 0;
        progressRect.bottom = barHeight;
        // Integer arithmetic truncates: a 300 px wide view at progress 37 gives 11100 / 100 = 111
        // px, and progress 100 fills the full width.
        progressRect.right = viewWidth * progress / 100;
        // postInvalidate lets this method be called from a thread other than the UI thread.
        postInvalidate();
    }
}
