/*
 * A LinearLayout that pads itself for the status and navigation bars using an InsetsPaddingHelper.
 * Its five flags (top, horizontal, left, right, bottom) are read from translucentBarLinearAttrs at
 * construction and can be changed later by setters. computeSystemWindowInsets and fitSystemWindows
 * both hand the inset rect and the layout direction to applyPadding. onApplyWindowInsets relays
 * the raw insets to listeners added through setTranslucentListener. The class can also recolour
 * the navigation bar of the Activity that hosts it.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationLinearLayout;

import res.BitUtils;

import window.insets.ContainerHost;
import window.insets.InsetsPaddingHelper;
import window.insets.ViewInsetsListener;

public class TranslucentBarLinearLayout extends ConfigurationLinearLayout implements ContainerHost {

    public final InsetsPaddingHelper translucentBar;

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.translucentBar = new InsetsPaddingHelper();
        if (attrs != null) {
            // The getBoolean indices match the order of translucentBarLinearAttrs. When an
            // attribute is missing, the helper's existing flag value is kept.
            TypedArray a = context.obtainStyledAttributes(attrs, BitUtils.translucentBarLinearAttrs, defStyle, 0);
            translucentBar.applyTop = a.getBoolean(4, translucentBar.applyTop);
            translucentBar.applyHorizontal = a.getBoolean(0, translucentBar.applyHorizontal);
            translucentBar.applyLeft = a.getBoolean(2, translucentBar.applyLeft);
            translucentBar.applyRight = a.getBoolean(3, translucentBar.applyRight);
            translucentBar.applyBottom = a.getBoolean(1, translucentBar.applyBottom);
            a.recycle();
        }
    }


    @Override
    public final void setTranslucentListener(ViewInsetsListener listener) {
        translucentBar.addListener(listener);
    }

    @Override
    public final WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        in = super.computeSystemWindowInsets(in, outLocalInsets);
        // The superclass fills outLocalInsets first, and then the helper pads from it with the
        // direction taken into account.
        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        translucentBar.applyPadding(outLocalInsets, isRtl);
        return in;
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        // Padding is applied to the rect before super.fitSystemWindows sees it.
        translucentBar.applyPadding(insets, isRtl);
        return super.fitSystemWindows(insets);
    }

    /** Colours the system navigation bar of the window this layout is shown in. */
    public void setNavigationBarColor(int color) {
        Context context = getContext();
        // The loop unwraps ContextWrapper base contexts until it reaches an Activity. If the chain
        // ends without one, for example at an application context, the call does nothing.
        while (context instanceof android.content.ContextWrapper && !(context instanceof android.app.Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * This only stores the flag, so the padding changes at the next insets pass.
     */
    public void setAllowNavigationBarPadding(boolean allowPadding) {
        translucentBar.applyHorizontal = allowPadding;
    }

    public void setAllowNavigationBarPaddingBottom(boolean allowPaddingBottom) {
        translucentBar.applyBottom = allowPaddingBottom;
    }

    public void setAllowNavigationBarPaddingLeft(boolean allowPaddingLeft) {
        translucentBar.applyLeft = allowPaddingLeft;
    }

    public void setAllowNavigationBarPaddingRight(boolean allowPaddingRight) {
        translucentBar.applyRight = allowPaddingRight;
    }

    /**
     * This setter stores the flag for the next insets pass, like the ones above.
     */
    public void setAllowStatusBarPadding(boolean allowPadding) {
        translucentBar.applyTop = allowPadding;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The helper's listeners receive the insets before the superclass applies them.
        translucentBar.dispatchInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The listener is ignored, so the override above stays in the insets path.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }
}
