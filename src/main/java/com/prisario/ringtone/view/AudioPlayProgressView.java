/*
 * Paints a track rectangle that fills the view and a progress rectangle drawn over it from the
 * left edge. onSizeChanged resets the track to the new bounds and the progress rectangle to zero
 * width. onDraw only paints whatever the two public rects hold, so changing progress means setting
 * progressRect and invalidating.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class AudioPlayProgressView extends View {
    public AudioPlayProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        trackPaint = new Paint();
        progressPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#2047abff"));
        progressPaint.setColor(Color.parseColor("#4047abff"));
        trackRect = new Rect();
        progressRect = new Rect();
    }

    public AudioPlayProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Paint trackPaint;
    public Paint progressPaint;
    public Rect trackRect;
    public Rect progressRect;

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is drawn first so the progress rect paints over it.
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(progressRect, progressPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getMeasuredWidth();
        getMeasuredHeight();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        trackRect.left = 0;
        trackRect.right = w;
        trackRect.top = 0;
        trackRect.bottom = h;
        progressRect.left = 0;
        // Any progress width set before a resize is lost here; progress restarts empty at the left
        // edge.
        progressRect.right = 0;
        progressRect.bottom = h;
        progressRect.top = 0;
        postInvalidate();
    }

}
