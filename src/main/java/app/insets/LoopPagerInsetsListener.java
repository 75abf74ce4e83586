package app.insets;

import android.graphics.Rect;
import android.view.View;

import com.prisario.music.view.viewpager.LoopViewPager;

import k0.OnApplyWindowInsetsListener;
import k0.ViewCompat;
import k0.WindowInsetsCompat;

/**
 * Passes the view's insets to every pager child and returns, per side, the smallest value any
 * child gives back.
 */
public final class LoopPagerInsetsListener implements OnApplyWindowInsetsListener {
    public final LoopViewPager pager;
    public final Rect insets;


    public LoopPagerInsetsListener(LoopViewPager pager) {
        this.pager = pager;
        insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat originInsets) {
        originInsets = ViewCompat.j(view, originInsets);
        if (originInsets.f()) return originInsets;
        insets.left = originInsets.b();
        insets.top = originInsets.d();
        insets.right = originInsets.c();
        insets.bottom = originInsets.a();
        // Keep the smallest inset on each side that any child reports after dispatch.
        for (int i = 0, count = pager.getChildCount(); i < count; i++) {
            // Each child receives originInsets, not a sibling's result, so the order of children
            // never changes the outcome.
            WindowInsetsCompat newInsets = ViewCompat.b(pager.getChildAt(i), originInsets);
            insets.left = Math.min(newInsets.b(), insets.left);
            insets.top = Math.min(newInsets.d(), insets.top);
            insets.right = Math.min(newInsets.c(), insets.right);
            insets.bottom = Math.min(newInsets.a(), insets.bottom);
        }
        // The result never exceeds the view's own values: top 48, with children returning 48 and
        // 0, gives 0.
        return originInsets.g(insets.left, insets.top, insets.right, insets.bottom);
    }

}
