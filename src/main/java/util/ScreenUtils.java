/*
 * Measures the default display and derives a dialog width from it; getDialogWidth uses the area
 * the app may use, not the real size.
 */
package util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size helpers.
 */
public final class ScreenUtils {

    /**
     * Metrics of the display. With real true the whole screen is measured, including system
     * bars; otherwise the area the app may use.
     */
    public static DisplayMetrics getDisplayMetrics(Context context, boolean real) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager, the resource metrics are copied, and the real flag has no
        // effect.
        if (windowManager == null) {
            metrics.setTo(context.getResources().getDisplayMetrics());
        } else if (real) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }

    /**
     * Width for a centred dialog: 90 % of the screen's shorter side, so it fits in portrait and
     * does not stretch across a landscape screen.
     */
    public static int getDialogWidth(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context, false);
        // For example, a 1080 x 2340 area gives 1080 * 0.9 = 972 px; the int cast drops any
        // fraction.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * 0.9f);
    }
}
