/*
 * A RecyclerView whose default item animator, when it is a SimpleItemAnimator, has change
 * animations turned off, so items updated through notifyItemChanged are redrawn in place without a
 * cross-fade. Both constructors apply this.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class MusicRecyclerView extends RecyclerView {
    public MusicRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        // A null or custom animator is left untouched.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }

    public MusicRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView.ItemAnimator itemAnimator = getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
