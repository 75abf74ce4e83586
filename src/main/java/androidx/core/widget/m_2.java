/*
 * Static helper that fixes the cutout mode to short edges, the one-mode form of the setter beside
 * it; the caller must still apply the attributes to its window.
 */
package androidx.core.widget;

import android.view.WindowManager;

/**
 * Lets a window draw into the short-edge display cutout (API 28 and up).
 */
public final class m_2 {

    private m_2() {
    }

    /**
     * Sets layoutInDisplayCutoutMode to short edges; the caller applies the attributes.
     */
    public static void s(WindowManager.LayoutParams attrs) {
        attrs.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
