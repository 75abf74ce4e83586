/*
 * Walks a view tree to apply states: selection is applied recursively here, enabling goes through
 * ViewUtils with a filter, and a visibility test is added.
 */
package util;

import android.view.View;
import android.view.ViewGroup;

import app.headset.util.ViewUtils;

/**
 * Applies selected and enabled states to a view and its children.
 */
public final class ViewStateUtils {

    /**
     * Sets the selected state of view and, for a group, of all its descendants, so icons and
     * labels inside an item follow the item.
     */
    public static void setSelectedState(View view, boolean selected) {
        // The parent is set before its children, depth first; a view that is not a ViewGroup gets
        // only this call.
        view.setSelected(selected);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setSelectedState(group.getChildAt(i), selected);
            }
        }
    }

    /**
     * Enables or disables view and its descendants; views that filter, when not null, accepts
     * are left unchanged.
     */
    public static void setEnabledState(View view, boolean enabled, ViewUtils.ViewFilter<View> filter) {
        // The recursion and the filter test are both done by ViewUtils.setEnabledRecursive.
        ViewUtils.setEnabledRecursive(view, enabled, filter);
    }

    /**
     * True when the view exists and is VISIBLE.
     */
    public static boolean isVisible(View view) {
        // Only the view's own flag is checked: a VISIBLE view under a hidden parent still counts,
        // while INVISIBLE and GONE do not.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
