/*
 * A Material TabLayout whose tab selection can be switched off: while tabClickable is false,
 * selectTab ignores every request, so taps and programmatic selections through it leave the
 * current tab in place.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

public class CustomTabLayout extends TabLayout {

    public boolean tabClickable = true;

    public CustomTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void selectTab(Tab tab, boolean updateIndicator) {
        if (tabClickable) {
            super.selectTab(tab, updateIndicator);
        }
    }

    public void setTabClickable(boolean tabClickable) {
        this.tabClickable = tabClickable;
    }
}
