/*
 * Window-insets listener for a ViewPager that gives every child page the same incoming insets
 * instead of letting the first child consume them. It first applies the pager's own default inset
 * handling. It then dispatches the result to each child in turn and returns, per side, the
 * smallest inset any child left unconsumed. The insets Rect is reused as scratch space on every
 * call.
 */
package app.insets;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class LoopPagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    public final Rect insets;


    public LoopPagerInsetsListener(ViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originInsets) {
        originInsets = ViewCompat.onApplyWindowInsets(view, originInsets);
        if (originInsets.isConsumed()) return originInsets;
        insets.left = originInsets.getSystemWindowInsetLeft();
        insets.top = originInsets.getSystemWindowInsetTop();
        insets.right = originInsets.getSystemWindowInsetRight();
        insets.bottom = originInsets.getSystemWindowInsetBottom();
        // Keep the smallest inset on each side that any child reports after dispatch.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            // Each child receives originInsets, not the previous child's output; e.g. top 24 with
            // one child returning top 0 yields top 0.
            WindowInsetsCompat newInsets = ViewCompat.dispatchApplyWindowInsets(pager.getChildAt(i), originInsets);
            insets.left = Math.min(newInsets.getSystemWindowInsetLeft(), insets.left);
            insets.top = Math.min(newInsets.getSystemWindowInsetTop(), insets.top);
            insets.right = Math.min(newInsets.getSystemWindowInsetRight(), insets.right);
            insets.bottom = Math.min(newInsets.getSystemWindowInsetBottom(), insets.bottom);
        }
        return originInsets.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom);
    }

}
