/*
 * Static helper that writes a cutout mode into window attributes; nothing changes on screen until
 * the caller applies the attributes to a window.
 */
package androidx.core.widget;

import android.view.WindowManager;

/**
 * Sets the display cutout mode of window attributes (API 28 and up).
 */
public final class l_2 {

    private l_2() {
    }

    /**
     * Writes mode into layoutInDisplayCutoutMode; the caller applies the attributes to its window.
     */
    public static void s(WindowManager.LayoutParams attrs, int mode) {
        attrs.layoutInDisplayCutoutMode = mode;
    }
}
