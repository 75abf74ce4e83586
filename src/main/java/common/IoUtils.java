/*
 * Unrelated static helpers, most of which forward to other classes. The click-throttling and VIP
 * checks read shared app state, so their answers change when that state changes. The other helpers
 * only touch their arguments.
 */
package common;

import android.view.View;

import java.io.Closeable;
import java.io.IOException;

import app.headset.util.DensityUtils;
import app.init.AppConfig;
import app.util.AppUtils;

/**
 * Small helpers of the beat maker screens: click throttling, the subscription check, quiet closing,
 * padding in dp and array lookup.
 */
public final class IoUtils {

    /**
     * True when a click may be handled now; clicks closer together than AppUtils'
     * throttle window are dropped.
     */
    public static boolean isClickAllowed() {
        return AppUtils.shouldTriggerClick();
    }

    /**
     * True when the user owns a subscription: a valid purchase has turned the ads off.
     */
    public static boolean isVip() {
        // The result is the inverse of the global ads flag, so anything that turns ads off also
        // makes this true.
        return !AppConfig.adsEnabled;
    }

    /**
     * Closes a stream or cursor, ignoring null and close errors.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                // Runtime exceptions are swallowed as well, so no close failure ever reaches the
                // caller.
                closeable.close();
            } catch (IOException | RuntimeException ignore) {
                // Nothing more can be done with a resource that fails to close.
            }
        }
    }

    /**
     * Sets the padding of view, each side given in dp.
     */
    public static void setPadding(View view, float left, float top, float right, float bottom) {
        // Each side is converted from dp to pixels separately through DensityUtils, using the
        // view's own context.
        view.setPadding(DensityUtils.dpToPx(view.getContext(), left), DensityUtils.dpToPx(view.getContext(), top),
                DensityUtils.dpToPx(view.getContext(), right), DensityUtils.dpToPx(view.getContext(), bottom));
    }

    /**
     * Index of the first element equal to value, or -1.
     */
    public static int indexOf(int[] array, int value) {
        // A null array gives -1 instead of throwing.
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i] == value) {
                    return i;
                }
            }
        }
        return -1;
    }
}
