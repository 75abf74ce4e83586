/*
 * Builds text with a leading inline image. The drawable is scaled to a 16 sp line height, keeping
 * its aspect ratio, and is placed as an ImageSpan on a space before the text.
 */
package text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/** Text helpers of the gift pages. */
public final class BitUtils {
    private BitUtils() {
    }

    /**
     * The text led by an inline image (for example the rocket before a gift's description), sized
     * to the text line. A missing image leaves the plain text.
     */
    public static CharSequence getFormattedText(Context context, int drawableId, CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            int size = Math.round(16 * context.getResources().getDisplayMetrics().scaledDensity);
            // For example, a size of 48 and a 24x12 drawable give a width of 96; a height of 0 or
            // less falls back to a square.
            int width = drawable.getIntrinsicHeight() > 0
                    ? size * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : size;
            drawable.setBounds(0, 0, width, size);
            // The span covers only this placeholder space, and the second space separates the
            // image from the text.
            builder.append(" ");
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
        }
        if (text != null) {
            builder.append(text);
        }
        return builder;
    }
}
