/*
 * Static unit helpers. Every conversion resolves display metrics through one private method, then
 * applies TypedValue.applyDimension and either rounds the result or returns it exactly. The dp2px,
 * dp, toPx and baseline variants are plain aliases that delegate to one implementation each.
 */
package app.headset.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts dp and sp sizes to pixels with the display metrics of a context, and finds the text
 * baseline that centres a paint's text on a given y.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system metrics, which ignore any per-context
        // configuration.
        if (context == null) {
            return Resources.getSystem().getDisplayMetrics();
        }
        return DisplayUtils.getMetrics2(context);
    }

    /** Pixels for a dp value, rounded to the nearest whole pixel. */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: density 1.5 and dp 3 give 4.5,
        // which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context)) + 0.5f);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Same as {@link #dpToPx(Context, float)}. */
    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixel size for a dp value as used for dimensions: at least one pixel for a nonzero value. */
    public static int dpToPixelSize(Context context, float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context));
        // Rounds half away from zero for either sign, so -1.6 px becomes -2.
        int size = (int) (px >= 0 ? px + 0.5f : px - 0.5f);
        if (size != 0) {
            return size;
        }
        // Example: density 2 and dp 0.2 give 0.4 px, which rounds to 0, so 1 is returned; only a
        // true 0 stays 0.
        if (dp == 0) {
            return 0;
        }
        return dp > 0 ? 1 : -1;
    }

    /** Pixels for an sp value, exact. */
    public static float spToPx(Context context, float sp) {
        // The SP unit uses the scaled density, so the result follows the user's font size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    /** Pixels for an sp value, rounded to the nearest whole pixel. */
    public static int sp2px(Context context, float sp) {
        return (int) (spToPx(context, sp) + 0.5f);
    }

    /** The system display density (pixels per dp). */
    public static float dpScale() {
        // Reads the system metrics, not those of a context.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /** The baseline y at which the paint's text is vertically centred on centerY. */
    public static float getTextBaseline(Paint paint, float centerY) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative: with ascent -20 and descent 5 the text is 25 px tall, and the
        // baseline lands at centerY + 12.5 - 5 = centerY + 7.5.
        return centerY + (fm.descent - fm.ascent) / 2f - fm.descent;
    }

    /** Same as {@link #getTextBaseline(Paint, float)}. */
    public static float getBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    /** Same as {@link #getTextBaseline(Paint, float)}. */
    public static float baselineOf(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }

    /** Same as {@link #getTextBaseline(Paint, float)}. */
    public static float toBaseline(Paint paint, float centerY) {
        return getTextBaseline(paint, centerY);
    }
}
