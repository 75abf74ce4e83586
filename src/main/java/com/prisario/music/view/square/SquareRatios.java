/*
 * Turns a width-to-height ratio into exact measure specs for a view's width and height. parseRatio
 * reads the ratio from text, createRatio replaces unusable values, and computeSize derives the
 * free side from the side that is kept.
 */
package com.prisario.music.view.square;

import android.view.View;

/**
 * Aspect ratios for layouts that size themselves by a ratio of width to height. The alignment
 * picks the side that is kept: 0 keeps the width, 1 keeps the height, 2 fits inside both.
 */
public final class SquareRatios {

    private SquareRatios() {
    }

    /** A width-to-height ratio with the side it keeps. */
    public static final class SquareRatio {
        public final float ratio;
        public final int align;

        public SquareRatio(float ratio, int align) {
            this.ratio = ratio;
            this.align = align;
        }

        /** Exact width and height measure specs for the measured size. */
        public final int[] computeSize(int width, int height) {
            int w = width;
            int h = height;
            if (align == 1) {
                // Keeping the height: height 90 with ratio 16/9 gives width 160.
                w = Math.round(height * ratio);
            } else if (align == 2) {
                // Fit: width 100, height 90, ratio 16/9. The height would allow a width of 160, so
                // the width stays 100 and the height becomes round(56.25) = 56.
                w = Math.min(width, Math.round(height * ratio));
                h = Math.round(w / ratio);
            } else {
                // Any align value other than 1 or 2, not just 0, keeps the width.
                h = Math.round(width / ratio);
            }
            return new int[]{
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, w), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, h), View.MeasureSpec.EXACTLY)};
        }
    }

    public static SquareRatio createRatio(float ratio, int align) {
        // A zero or negative ratio becomes 1, which also keeps the divisions in computeSize from
        // dividing by zero for ratios made here.
        return new SquareRatio(ratio > 0 ? ratio : 1f, align);
    }

    /**
     * Reads "w:h" (for example "16:9") or a plain number; anything missing or unreadable is 1.
     */
    public static float parseRatio(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 1f;
        }
        try {
            int colon = text.indexOf(':');
            if (colon >= 0) {
                float w = Float.parseFloat(text.substring(0, colon).trim());
                float h = Float.parseFloat(text.substring(colon + 1).trim());
                // Example: "4:3" gives about 1.33, while "0:5" or "-4:3" gives 1. A part that does
                // not parse, as in "4:", throws and also gives 1.
                return h > 0 && w > 0 ? w / h : 1f;
            }
            float value = Float.parseFloat(text.trim());
            return value > 0 ? value : 1f;
        } catch (NumberFormatException e) {
            return 1f;
        }
    }
}
