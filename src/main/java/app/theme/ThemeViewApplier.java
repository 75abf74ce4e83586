/*
 * Themes views by string tag. applyThemeToView picks colors and backgrounds from a j_2 theme
 * according to the tag, and applyThemeToGroup walks a view tree, sending tagged children back
 * through applyThemeToView and styling untagged image buttons, images, menu items and text views
 * with the theme's n() ripple and r() color. The toolbar tag links the two by recursing into its
 * group. handleTag exposes the tag path through TagHandler.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.widget.ImageViewCompat;
import androidx.work.j_2;

import com.google.android.material.tabs.TabLayout;

import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.SelectorUtils;
import app.viewtag.TagHandler;

public final class ThemeViewApplier implements TagHandler {

    /**
     * Tags are compared to string literals with equals, so a null, non-string or unknown tag
     * matches no branch and leaves the view unchanged. The toolbar, tabLayout and emptyButton
     * branches cast without checking, so those tags need a ViewGroup, TabLayout and TextView
     * respectively.
     */
    public static void applyThemeToView(View view, j_2 theme, Object tag) {
        if ("activityBackground".equals(tag)) {
            view.setBackground(theme.d());
        } else if ("titleBackground".equals(tag)) {
            view.setBackground(theme.p());
        } else if ("toolbar".equals(tag)) {
            applyThemeToGroup((ViewGroup) view, theme);
        } else if ("tabLayout".equals(tag)) {
            TabLayout tabLayout = (TabLayout) view;
            int indicatorColor = theme.o();
            int titleColor = theme.r();
            // Selected and unselected tab text share the r() color, so only the indicator, colored
            // o(), marks the selection.
            tabLayout.setTabTextColors(titleColor, titleColor);
            tabLayout.setSelectedTabIndicatorColor(indicatorColor);
            // Apply item background to each tab view
            View child = tabLayout.getChildAt(0);
            // The TabLayout's first child is treated as the tab strip; if it is not a ViewGroup,
            // tab backgrounds are left as they are.
            if (child instanceof ViewGroup) {
                ViewGroup tabStrip = (ViewGroup) child;
                for (int i = 0; i < tabStrip.getChildCount(); ++i) {
                    tabStrip.getChildAt(i).setBackground(
                        SelectorUtils.createStateListDrawable(theme.n()));
                }
            }
        } else if ("imageButton".equals(tag)) {
            view.setBackground(DrawableUtils.createCircleRipple(theme.n()));
            // The circular ripple is set on any view, but the icon tint only on ImageViews.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(theme.l()));
            }
        } else if ("imageButtonRect".equals(tag)) {
            view.setBackground(DrawableUtils.createRectRipple(theme.n()));
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                    ColorStateList.valueOf(theme.l()));
            }
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.r());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.r());
            }
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.l());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.l());
            }
        } else if ("itemTextExtraColor".equals(tag)) {
            // With DarkThemeSkin t() is false, so extra text gets 0xB3FFFFFF: white at alpha 179
            // of 255, about 70%.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                    theme.t() ? 0x8A000000 : 0xB3FFFFFF);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(
                    theme.t() ? 0x8A000000 : 0xB3FFFFFF);
            }
        } else if ("itemTextDisableColor".equals(tag)) {
            // Disabled color is white at alpha 0x4D (77/255, about 30%) when t() is false, and
            // black at 0x66 (about 40%) when true.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                    theme.t() ? 0x66000000 : 0x4DFFFFFF);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(
                    theme.t() ? 0x66000000 : 0x4DFFFFFF);
            }
        } else if ("itemImageBackgroundColor".equals(tag)) {
            view.setBackgroundColor(theme.k());
        } else if ("itemBackground".equals(tag)) {
            view.setBackground(DrawableUtils.createRectRipple(theme.n()));
        } else if ("recyclerDividerColor".equals(tag)) {
            view.setBackgroundColor(theme.j());
        } else if ("themeColor".equals(tag)) {
            // ImageView is checked before TextView; any other view type gets o() as a flat
            // background.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.o());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.o());
            } else {
                view.setBackgroundColor(theme.o());
            }
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The three colors go to SelectorUtils in this order; only the first depends on
                // t(), while the third is always 0x4DFFFFFF.
                ImageViewCompat.setImageTintList((ImageView) view,
                    SelectorUtils.createThreeStateColorList(
                        theme.t() ? 0x3D000000 : 0x3DFFFFFF,
                        theme.o(),
                        0x4DFFFFFF));
            }
        } else if ("emptyButton".equals(tag)) {
            // The corner radius and stroke width are converted from 4 dp and 1 dp to pixels with
            // the view's own context.
            view.setBackground(DrawableUtils.createStrokedRipple(
                DensityUtils.dpToPx(view.getContext(), 4.0F),
                DensityUtils.dpToPx(view.getContext(), 1.0F),
                theme.l(), 0, 0x33000000));
            ((TextView) view).setTextColor(theme.l());
        } else if ("bottomControlBg".equals(tag)) {
            view.setBackgroundColor(
                theme.t() ? 0xFFFAFAFA : 0xFF1A1A1A);
        } else if ("themeSelector".equals(tag)
                || "slidingMenu".equals(tag)) {
            // themeSelector and slidingMenu share this branch, building one color state list from
            // l() and o().
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                    SelectorUtils.createSelectedColorStateList(
                        theme.l(), theme.o()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(
                    SelectorUtils.createSelectedColorStateList(
                        theme.l(), theme.o()));
            }
        }
    }

    /**
     * Visits every untagged descendant; the ripple color is read once per call and passed by value
     * to each child's drawable.
     */
    public static void applyThemeToGroup(ViewGroup group,
                                          j_2 theme) {
        int rippleColor = theme.n();
        int count = group.getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = group.getChildAt(i);
            // A tagged child is styled only by its tag and is not recursed into here, so its
            // children are themed only if that tag's branch recurses, as toolbar does; the tag
            // ignore skips the child entirely.
            if (child.getTag() != null) {
                if (!"ignore".equals(child.getTag())) {
                    applyThemeToView(child, theme, child.getTag());
                }
                continue;
            }

            // ImageButton is a subclass of ImageView and is tested first; both branches apply the
            // same styling.
            if (child instanceof ImageButton) {
                child.setBackground(
                    DrawableUtils.createCircleRipple(rippleColor));
                ((ImageButton) child).setColorFilter(theme.r());
            } else if (child instanceof ImageView) {
                child.setBackground(
                    DrawableUtils.createCircleRipple(rippleColor));
                ((ImageView) child).setColorFilter(theme.r());
            } else if (child instanceof ActionMenuItemView) {
                // ActionMenuItemView is a TextView subclass, so it must come before the TextView
                // branch for its icon to be tinted.
                child.setBackground(
                    DrawableUtils.createCircleRipple(rippleColor));
                ActionMenuItemView item = (ActionMenuItemView) child;
                item.setTextColor(theme.r());
                // Only the left compound drawable is tinted and set back; setCompoundDrawables
                // clears the top, right and bottom slots to null.
                Drawable icon = item.getCompoundDrawables()[0];
                if (icon != null) {
                    icon.setColorFilter(
                        new PorterDuffColorFilter(theme.r(),
                            PorterDuff.Mode.SRC_ATOP));
                    item.setCompoundDrawables(icon, null, null, null);
                }
            } else if (child instanceof TextView) {
                child.setBackground(
                    DrawableUtils.createCircleRipple(rippleColor));
                ((TextView) child).setTextColor(theme.r());
            }

            // A ViewGroup matches none of the branches above, so untagged groups are only
            // descended into.
            if (child instanceof ViewGroup) {
                applyThemeToGroup((ViewGroup) child, theme);
            }
        }
    }

    @Override
    public final boolean handleTag(View view, j_2 theme, Object tag) {
        applyThemeToView(view, theme, tag);
        // Returns true even when the tag matched no branch and nothing changed.
        return true;
    }
}
