/*
 * Small helpers that set a view's visibility or enabled state, including over a whole subtree, and
 * tint its background.
 */
package app.headset.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * 工具类 - 调整{@link View}
 */
public final class ViewUtils {

    public static void setGoneOrVisible(final View view, final boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    public static void setInvisibleOrVisible(final View view, final boolean invisible) {
        view.setVisibility(invisible ? View.INVISIBLE : View.VISIBLE);
    }

    public static interface ViewFilter<T> {
        boolean test(T view);
    }

    public static void setEnabledRecursive(final View v, final boolean enable, final ViewFilter<View> filter) {
        // A filter returning true leaves that view's enabled state as it is; the root is still
        // descended into even when the filter skips it.
        if (null == filter || !filter.test(v)) {
            v.setEnabled(enable);
        }
        if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                final View child = vg.getChildAt(i);
                // A child the filter matches is not descended into, so its whole subtree stays as
                // it is.
                if (null == filter || !filter.test(child)) {
                    setEnabledRecursive(child, enable, filter);
                }
            }
        }
    }

    /**
     * 为背景着色
     */
    public static void tintBackground(final int color, final View v) {
        Drawable drawableBG = v.getBackground();
        // A view with no background is left unchanged.
        if (null != drawableBG) {
            // The background is wrapped before tinting, and the wrapped drawable is set back on
            // the view so the tint shows.
            drawableBG = DrawableCompat.wrap(drawableBG);
            DrawableCompat.setTint(drawableBG, color);
            v.setBackground(drawableBG);
        }
    }
    
}
