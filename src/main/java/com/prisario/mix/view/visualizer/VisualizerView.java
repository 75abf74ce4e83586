/*
 * Draws a vertical stack of bar drawables whose fill follows the 0–100 value from getSampleValue.
 * onSizeChanged must run first: it picks the bar count from BAR_COUNTS by sizeIndex, works out bar
 * height and gap, and builds barRects. onDraw then fills bars from the lowest rect upward: full
 * bars first, then at most one bar at one of four fill stages, then the default drawable for the
 * rest. Which of the four drawable rows a bar uses comes from findBarLevel and the PATTERNS row at
 * the same sizeIndex.
 */
package com.prisario.mix.view.visualizer;

import app.media.utils.MediaHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import audio.dj.mixer.music.mixer.R;

public class VisualizerView extends VisualizerViewBase {
    /**
     * Indexed by sizeIndex, so sizeIndex must stay within 0..5. Each entry equals the sum of the
     * PATTERNS row at the same index (5 = 1+1+1+2, 12 = 2+3+3+4).
     */
    public static final int[] BAR_COUNTS = {5, 6, 7, 8, 10, 12};
    /**
     * Each row splits the bars into four runs, one per row of levelDrawables; findBarLevel reads
     * the run lengths.
     */
    public static final int[][] PATTERNS = {new int[]{1, 1, 1, 2}, new int[]{1, 1, 2, 2}, new int[]{1, 2, 2, 2}, new int[]{2, 2, 2, 2}, new int[]{2, 2, 3, 3}, new int[]{2, 3, 3, 4}};
    public Rect[] barRects;
    public float barHeight;
    public final Drawable defaultDrawable;
    /**
     * Four rows of four drawables. findBarLevel picks the row and the fill stage 0..3 picks the
     * column; column 3 is used for full bars.
     */
    public final Drawable[][] levelDrawables;
    public float barGap;
    /**
     * Replaced by BAR_COUNTS[sizeIndex] in onSizeChanged. Until then barGap is 0, so onDraw draws
     * nothing.
     */
    public int barCount = 11;
    /**
     * A value of 0 or less skips both layout and drawing.
     */
    public int showBars = 1;
    public int sizeIndex = 1;

    public VisualizerView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VisualizerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.defaultDrawable = getResources().getDrawable(R.drawable.ic_visualizer_default);
        this.levelDrawables = new Drawable[][]{new Drawable[]{getResources().getDrawable(R.drawable.ic_visualizer_4_1), getResources().getDrawable(R.drawable.ic_visualizer_4_2), getResources().getDrawable(R.drawable.ic_visualizer_4_3), getResources().getDrawable(R.drawable.ic_visualizer_4_4)}, new Drawable[]{getResources().getDrawable(R.drawable.ic_visualizer_3_1), getResources().getDrawable(R.drawable.ic_visualizer_3_2), getResources().getDrawable(R.drawable.ic_visualizer_3_3), getResources().getDrawable(R.drawable.ic_visualizer_3_4)}, new Drawable[]{getResources().getDrawable(R.drawable.ic_visualizer_2_1), getResources().getDrawable(R.drawable.ic_visualizer_2_2), getResources().getDrawable(R.drawable.ic_visualizer_2_3), getResources().getDrawable(R.drawable.ic_visualizer_2_4)}, new Drawable[]{getResources().getDrawable(R.drawable.ic_visualizer_1_1), getResources().getDrawable(R.drawable.ic_visualizer_1_2), getResources().getDrawable(R.drawable.ic_visualizer_1_3), getResources().getDrawable(R.drawable.ic_visualizer_1_4)}};
        if (attributeSet != null) {
            // Attribute index 6 overrides sizeIndex and falls back to its current value; index 0
            // sets showBars with a default of 1.
            TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, MediaHelper.visualizerAttrs);
            this.sizeIndex = obtainStyledAttributes.getInt(6, this.sizeIndex);
            this.showBars = obtainStyledAttributes.getInt(0, 1);
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Adds up the pattern's run lengths and returns the first level whose running sum reaches
     * barIndex, or 0 if none does. With pattern {1,1,1,2}, bars 0 and 1 give level 0, bar 2 gives
     * 1, bar 3 gives 2 and bar 4 gives 3.
     */
    public static int findBarLevel(int patternIndex, int barIndex) {
        int sum = 0;
        for (int level = 0; level < PATTERNS[patternIndex].length; level++) {
            sum += PATTERNS[patternIndex][level];
            if (sum >= barIndex) {
                return level;
            }
        }
        return 0;
    }

    @Override // android.view.View
    @SuppressLint({"DrawAllocation"})
    public final void onDraw(Canvas canvas) {
        // Nothing is drawn until onSizeChanged has set a positive bar height and gap. A view too
        // short for its bars gets a negative gap and stays empty.
        if (this.barGap <= 0.0f || this.barHeight <= 0.0f || this.barCount <= 0 || this.showBars <= 0) {
            return;
        }
        // barRects are in content coordinates, so the canvas is shifted by the padding here and
        // shifted back at the end.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        int index = 0;
        float sampleValue = getSampleValue();
        // Each bar covers an equal share of 0..100; with 6 bars a step is about 16.67.
        float step = 100.0f / this.barCount;
        Drawable drawable = this.defaultDrawable;
        // At silence every bar is drawn with the default drawable.
        if (sampleValue <= 0.001f) {
            while (index < this.barCount) {
                drawable.setBounds(this.barRects[index]);
                drawable.draw(canvas);
                index++;
            }
        } else {
            // Example with 6 bars and a value of 45: 45 / 16.67 gives 2 full bars and a fraction
            // of about 0.7, so bar 2 gets fill stage 2 and bars 3 to 5 get the default drawable.
            int fullBars = (int) (sampleValue / step);
            for (int bar = 0; bar < fullBars; bar++) {
                Drawable[] levels = this.levelDrawables[findBarLevel(this.sizeIndex, bar)];
                // For any bar below barRects.length this maps bar to length - 1 - bar, so bar 0
                // lands in the last, lowest rect and the fill grows upward.
                levels[3].setBounds(this.barRects[(Math.abs(bar - this.barRects.length) - 1)]);
                levels[3].draw(canvas);
            }
            float fraction = (sampleValue - (fullBars * step)) / step;
            // A fraction of 0.05 or less draws no partial bar, and that bar falls through to the
            // default drawable loop.
            if (fraction > 0.05f && fraction <= 0.25f) {
                Drawable[] levels = this.levelDrawables[findBarLevel(this.sizeIndex, fullBars)];
                levels[0].setBounds(this.barRects[(Math.abs(fullBars - this.barRects.length) - 1)]);
                levels[0].draw(canvas);
                fullBars++;
            } else if (fraction > 0.25f && fraction <= 0.5f) {
                Drawable[] levels = this.levelDrawables[findBarLevel(this.sizeIndex, fullBars)];
                levels[1].setBounds(this.barRects[(Math.abs(fullBars - this.barRects.length) - 1)]);
                levels[1].draw(canvas);
                fullBars++;
            } else if (fraction > 0.5f && fraction <= 0.75f) {
                Drawable[] levels = this.levelDrawables[findBarLevel(this.sizeIndex, fullBars)];
                levels[2].setBounds(this.barRects[(Math.abs(fullBars - this.barRects.length) - 1)]);
                levels[2].draw(canvas);
                fullBars++;
            } else if (fraction > 0.75f && fraction <= 1.0f) {
                Drawable[] levels = this.levelDrawables[findBarLevel(this.sizeIndex, fullBars)];
                levels[3].setBounds(this.barRects[(Math.abs(fullBars - this.barRects.length) - 1)]);
                levels[3].draw(canvas);
                fullBars++;
            }
            // fullBars now counts every bar drawn so far, so the rest of the stack up to barCount
            // gets the default drawable.
            while (fullBars < this.barCount) {
                drawable.setBounds(this.barRects[(Math.abs(fullBars - this.barRects.length) - 1)]);
                drawable.draw(canvas);
                fullBars++;
            }
        }
        canvas.translate(-getPaddingLeft(), -getPaddingTop());
    }

    @Override // android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size rather than w and h, minus the padding on each side.
        int measuredWidth = (getMeasuredWidth() - getPaddingLeft()) - getPaddingRight();
        int availableHeight = (getMeasuredHeight() - getPaddingTop()) - getPaddingBottom();
        this.barHeight = 0.0f;
        this.barGap = 0.0f;
        if (this.showBars > 0) {
            Drawable drawable = this.defaultDrawable;
            // Keeps the default drawable's aspect ratio at the full content width. For example, a
            // 40x10 drawable in an 80 px wide content area gives a bar height of 20.
            float intrinsicHeight = ((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth()) * measuredWidth;
            this.barHeight = intrinsicHeight;
            int count = BAR_COUNTS[this.sizeIndex];
            this.barCount = count;
            // Spreads the leftover height over count - 1 gaps: with a height of 200, bars of 20
            // and 6 bars, gap = (200 - 120) / 5 = 16.
            float gap = (availableHeight - (intrinsicHeight * count)) / (count - 1);
            this.barGap = gap;
            this.barRects = new Rect[count];
            // onDraw translates by the padding, so rects start at the content origin.
            int paddingLeft = 0;
            int right = measuredWidth;
            for (int index = 0; index < this.barCount; index++) {
                this.barRects[index] = new Rect();
                float position = index;
                float height = this.barHeight;
                // Tops step by bar height plus gap (0, 36, 72 ... 180 in the example above), so
                // the last bar ends at the content bottom. Index 0 gives 0 with either formula.
                int top = (int) (position * height);
                if (index != 0) {
                    top = (int) (position * (gap + height));
                }
                this.barRects[index].set(paddingLeft, top, right, (int) (top + height));
            }
        }
    }
}
