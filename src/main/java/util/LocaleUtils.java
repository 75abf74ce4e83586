/*
 * Reads the layout direction from the context's resource configuration rather than from any view.
 */
package util;

import android.content.Context;
import android.view.View;

/**
 * Layout direction of the current locale.
 */
public final class LocaleUtils {

    /**
     * True when the context's configuration lays text out right to left.
     */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
