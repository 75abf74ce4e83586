package app.insets;

import android.graphics.Rect;
import android.view.View;

import com.prisario.music.view.viewpager.ViewPager;

import k0.OnApplyWindowInsetsListener;
import k0.ViewCompat;
import k0.WindowInsetsCompat;

/**
 * Same per-side minimum as the loop pager listener, applied to the plain ViewPager.
 */
public final class PagerInsetsListener implements OnApplyWindowInsetsListener {
    public final ViewPager pager;
    /**
     * One Rect is reused by every call, so its fields hold only the latest result.
     */
    public final Rect insets;


    public PagerInsetsListener(ViewPager pager) {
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
            WindowInsetsCompat newInsets = ViewCompat.b(pager.getChildAt(i), originInsets);
            insets.left = Math.min(newInsets.b(), insets.left);
            insets.top = Math.min(newInsets.d(), insets.top);
            insets.right = Math.min(newInsets.c(), insets.right);
            insets.bottom = Math.min(newInsets.a(), insets.bottom);
        }
        // With no children the values come back unchanged; one child returning left 0 makes left
        // 0.
        return originInsets.g(insets.left, insets.top, insets.right, insets.bottom);
    }

}
