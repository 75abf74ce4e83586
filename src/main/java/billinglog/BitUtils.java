/*
 * Formats billing events as single text lines: "event:<type>" alone, or followed by the reason and
 * two fields of the result.
 */
package billinglog;

import com.android.billingclient.api.g_2;

/** Builds the billing client's diagnostic events as readable lines. */
public final class BitUtils {
    private BitUtils() {
    }

    /** A successful call: "event:<type>". */
    public static String createEvent(int type) {
        return "event:" + type;
    }

    /** A failed call: reason, call type and the result's code and message. */
    public static String createEventWithResult(int reason, int type, g_2 result) {
        // Parts are joined with single spaces in a fixed order, type first.
        return "event:" + type + " reason:" + reason + " code:" + result.a + " message:" + result.b;
    }
}
