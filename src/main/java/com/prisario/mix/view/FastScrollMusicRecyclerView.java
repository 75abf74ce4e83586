/*
 * A FastScrollRecyclerView whose fast-scroll popup uses a bold default typeface. When its default
 * item animator is a SimpleItemAnimator, change animations are turned off, so updated items are
 * rebound in place instead of cross-fading. Both constructors apply the same setup.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

public class FastScrollMusicRecyclerView extends FastScrollRecyclerView {
    public FastScrollMusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPopUpTypeface(Typeface.DEFAULT_BOLD);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // The instanceof check leaves a null or custom animator alone.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public FastScrollMusicRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPopUpTypeface(Typeface.DEFAULT_BOLD);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
