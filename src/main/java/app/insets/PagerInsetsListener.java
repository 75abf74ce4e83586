/*
 * Window-insets listener that hands one incoming set of system-window insets to each page of a
 * ViewPager independently. It runs the pager's default handling first, then dispatches to every
 * child and reports back, per side, the minimum inset left by any child. The single insets Rect is
 * overwritten on every call and serves as scratch storage.
 */
package app.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insets;


    public PagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originInsets) {
        originInsets = ViewCompat.onApplyWindowInsets(view, originInsets);
        // If the pager's default handling consumed everything, children are not dispatched to and
        // the consumed insets are returned as is.
        if (originInsets.isConsumed()) return originInsets;
        insets.left = originInsets.getSystemWindowInsetLeft();
        insets.top = originInsets.getSystemWindowInsetTop();
        insets.right = originInsets.getSystemWindowInsetRight();
        insets.bottom = originInsets.getSystemWindowInsetBottom();
        // Keep the smallest inset on each side that any child reports after dispatch.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            // Dispatching the same originInsets to every child keeps one page's consumption from
            // hiding insets from the next; with no children, the original values are returned
            // unchanged.
            WindowInsetsCompat newInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), originInsets);
            insets.left = Math.min(newInsets.getSystemWindowInsetLeft(), insets.left);
            insets.top = Math.min(newInsets.getSystemWindowInsetTop(), insets.top);
            insets.right = Math.min(newInsets.getSystemWindowInsetRight(), insets.right);
            insets.bottom = Math.min(newInsets.getSystemWindowInsetBottom(), insets.bottom);
        }
        return originInsets.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
    }

}
