/*
 * Animates a small equalizer of vertical bars that bounce up and down in the theme color.
 * onSizeChanged builds up to four bars with stepped heights and alternating start directions.
 * onDraw paints them, copies them into previousBars, and while animating moves each bar's top by
 * step pixels, then posts a redraw 30 ms later. A non-null previousBars carries bar positions
 * across a resize: an empty list is filled with copies, and a list of matching size restores the
 * earlier positions. onMeasure forces a square view.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.headset.util.DensityUtils;

public class SimplePlayImage extends View {
    public final int spacing = 2;
    public final int columnCount = 4;
    /**
     * Distance each bar top moves per frame: 2dp converted to pixels.
     */
    public final int step;
    public float height;
    public final Paint paint;
    public final int delay = 30;
    public final ArrayList<Bar> bars = new ArrayList<>();
    public boolean animating;
    public List<Bar> previousBars;
    public final Handler handler = new Handler();

    public SimplePlayImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = getResources().getColor(R.color.theme_color);
        step = DensityUtils.dp2px(context, 2.0F);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        height = h;
        // Drop columns until each one is at least 2px wide.
        int columnCount = this.columnCount;
        // Integer division, e.g. w=7: four columns give (7-6)/4=0, three give 1, two give
        // (7-2)/2=2, so two bars are built.
        while (columnCount > 0 && (w - (columnCount - 1) * spacing) / columnCount < 2) {
            columnCount--;
        }
        if (columnCount <= 0) {
            // If even one bar is too narrow, the earlier bars are kept unchanged.
            return;
        }
        bars.clear();
        float width = (w - (columnCount - 1) * spacing) * 1.0F / columnCount;
        float barHeight = h * 1.0F / columnCount;
        for (int i = 0; i < columnCount; i++) {
            RectF rect = new RectF();
            rect.left = (width + spacing) * i;
            // Stepped heights: with four bars and h=100 the tops are 75, 50, 25 and 0, so bar i
            // covers (i+1)/4 of the height.
            rect.top = barHeight * (columnCount - i - 1);
            rect.right = rect.left + width;
            rect.bottom = h;
            // Even-indexed bars start rising and odd ones start falling.
            bars.add(new Bar(rect, i % 2 == 0));
        }
        if (previousBars != null) {
            if (previousBars.isEmpty()) {
                for (Bar bar : bars) {
                    previousBars.add(new Bar(new RectF(bar.rect), bar.up));
                }
            } else if (previousBars.size() == bars.size()) {
                copyBars(previousBars, bars);
            }
        }
    }

    public static void copyBars(List<Bar> source, List<Bar> target) {
        if (source == null || target == null || source.size() != target.size()) {
            return;
        }
        for (int i = 0; i < source.size(); i++) {
            target.get(i).up = source.get(i).up;
            target.get(i).rect.set(source.get(i).rect);
        }
    }

    public final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bars == null || bars.isEmpty()) {
            return;
        }
        for (Bar bar : bars) {
            canvas.drawRect(bar.rect, paint);
        }
        // Saves this frame before moving the bars; copyBars does nothing when previousBars is null
        // or of a different size.
        copyBars(bars, previousBars);
        if (animating) {
            for (Bar bar : bars) {
                if (bar.up) {
                    bar.rect.top -= step;
                    // The direction flips once the top reaches or passes an edge, so a top can
                    // overshoot 0 or height by less than one step.
                    if (bar.rect.top <= 0) {
                        bar.up = false;
                    }
                } else {
                    bar.rect.top += step;
                    if (bar.rect.top >= height) {
                        bar.up = true;
                    }
                }
            }
            // Each frame schedules the next one, so clearing animating ends the loop at the
            // following draw.
            handler.postDelayed(invalidateRunnable, delay);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int size = getMeasuredWidth();
        // The width measured from the spec is used for both dimensions, which makes the view
        // square.
        super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
    }

    public static final class Bar {
        public final RectF rect;
        public boolean up;

        public Bar(RectF rect, boolean up) {
            this.rect = rect;
            this.up = up;
        }
    }
}
