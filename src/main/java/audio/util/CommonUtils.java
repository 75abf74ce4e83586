/*
 * Static helpers for arithmetic, mix-mode names and string building, plus one-line implementations
 * of three callback interfaces: receive resets a DeleteDialog and test checks an AudioItem's bpm.
 */
package audio.util;

import androidx.recyclerview.widget.RecyclerView;

import app.functions.ValueConsumer;
import app.headset.util.CollectionUtils;
import app.headset.util.ObserverList;

import com.prisario.mix.data.AudioItem;

import gift.DeleteDialog;

public final class CommonUtils implements ValueConsumer, ObserverList.Receiver, CollectionUtils.CollectionPredicate {

    /**
     * Shifts value by base, scales it, then adds offset: value 5, base 2, scale 3, offset 1 gives
     * 1 + 3 × 3 = 10.
     */
    public static float scaleOffset(float value, float base, float scale, float offset) {
        return offset + (value - base) * scale;
    }

    public static String mixModeName(int mode) {
        // Unknown modes, 0 included, return the four-letter string "null", not a null reference.
        switch (mode) {
            case 1:
                return "MERGE";
            case 2:
                return "ADD";
            case 3:
                return "SUBTRACT";
            case 4:
                return "INTERSECT";
            case 5:
                return "EXCLUDE_INTERSECTIONS";
            default:
                return "null";
        }
    }

    public static int scaleInt(int value, int multiplier, int divisor, int offset) {
        // Multiplies before the integer division, which truncates: value 7, multiplier 3, divisor
        // 2, offset 1 gives 1 + 21 / 2 = 11. A divisor of 0 throws ArithmeticException, and a
        // large product can overflow int.
        return offset + (value * multiplier) / divisor;
    }

    public static String appendExceptionLabel(RecyclerView view, StringBuilder builder) {
        // Returns the whole builder's text, so anything already in builder comes before the
        // appended view details.
        return builder.append(" ").append(view).append(", adapter:").append(view.getAdapter()).append(", layout:").append(view.getLayoutManager()).append(", context:").append(view.getContext()).toString();
    }

    public static String appendTwo(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    public static String appendLong(String prefix, long value) {
        return new StringBuilder(prefix).append(value).toString();
    }

    public static void fail(int code, int detail, Class source) {
        throw null;
    }

    public static String audioExtension(int format) {
        // Only 1 and 2 are mapped; any other format throws instead of returning.
        if (format == 1) {
            return "wav";
        }
        if (format == 2) {
            return "mp3";
        }
        throw null;
    }

    public static String joinStrings(int capacity, String s1, String s2, String s3, String s4) {
        // capacity only sizes the builder up front; the result is the four strings joined in
        // order.
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(s1);
        builder.append(s2);
        builder.append(s3);
        builder.append(s4);
        return builder.toString();
    }

    @Override
    public void receive(Object o) {
        ((DeleteDialog) o).onGiftsReset();
    }

    @Override
    public boolean test(Object o) {
        // Passes only items with a strictly positive bpm, so zero or negative bpm is
        // rejected.
        return ((AudioItem) o).bpm > 0.0f;
    }
}
