/*
 * Scales and fades each pager page by its offset from the centre, and caps the effect at one page
 * away.
 */
package transformer;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pages of the theme pager shrink and fade as they move away from the centre: the centred page is
 * full size, a page one step aside is 85 % and 60 % opaque.
 */
public final class ThemePageTransformer implements ViewPager2.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Clamping keeps pages two or more steps away at the one-step look. For example, position
        // -0.5 gives scale 0.925 and alpha 0.8.
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - 0.15f * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - 0.4f * distance);
    }
}
