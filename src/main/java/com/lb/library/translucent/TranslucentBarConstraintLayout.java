/*
 * A ConstraintLayout that pads itself for the system bars according to five flags held in an
 * InsetsPaddingHelper: top, horizontal, left, right and bottom. The flags are read from styled
 * attributes at construction and can be changed later through the setters. Insets arrive by two
 * routes, computeSystemWindowInsets and fitSystemWindows, and both pass the rect and the RTL flag
 * to applyPadding. onApplyWindowInsets forwards the raw insets to the listeners added through
 * setTranslucentListener.
 */
package com.lb.library.translucent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import res.BitUtils;

import window.insets.ContainerHost;
import window.insets.InsetsPaddingHelper;
import window.insets.ViewInsetsListener;

public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout implements ContainerHost {

    public final InsetsPaddingHelper translucentBar;

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.translucentBar = new InsetsPaddingHelper();
        if (attrs != null) {
            // Attribute indices follow the order of BitUtils.translucentBarAttrs. Each read falls
            // back to the helper's current value, so an attribute that is absent keeps the
            // helper's default.
            TypedArray a = context.obtainStyledAttributes(attrs, BitUtils.translucentBarAttrs, defStyle, 0);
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
        // The rect passed on has already been filled in by the superclass computation.
        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        translucentBar.applyPadding(outLocalInsets, isRtl);
        return in;
    }

    @Override
    public final boolean fitSystemWindows(Rect insets) {
        boolean isRtl = View.LAYOUT_DIRECTION_RTL == getLayoutDirection();
        // Padding is applied before the superclass handles the same rect.
        translucentBar.applyPadding(insets, isRtl);
        return super.fitSystemWindows(insets);
    }

    /**
     * This only sets the flag, so it takes effect on the next insets pass and does not request
     * one.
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
     * Like the other setters, this waits for the next insets pass.
     */
    public void setAllowStatusBarPadding(boolean allowPadding) {
        translucentBar.applyTop = allowPadding;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Listeners see the insets before the superclass handles them.
        translucentBar.dispatchInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    /**
     * The listener is dropped, so insets dispatch keeps calling onApplyWindowInsets.
     */
    @Override
    public void setOnApplyWindowInsetsListener(OnApplyWindowInsetsListener listener) {
    }
}
