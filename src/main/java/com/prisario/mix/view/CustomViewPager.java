/*
 * A ViewPager whose swiping can be switched off: while scrollable is false, both touch hooks
 * return false without running the ViewPager logic, so drags neither turn pages nor get taken from
 * child views.
 */
package com.prisario.mix.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
	public boolean scrollable = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the parent's intercept logic does not run at all while
		// scrolling is disabled.
		return scrollable && super.onInterceptTouchEvent(ev);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		return scrollable && super.onTouchEvent(ev);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
