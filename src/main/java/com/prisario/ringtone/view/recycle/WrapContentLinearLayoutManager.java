/*
 * Wraps the normal linear layout pass so that an IndexOutOfBoundsException thrown while laying out
 * children is printed instead of propagating. It also turns off predictive item animations.
 */
package com.prisario.ringtone.view.recycle;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager that survives the adapter changing under it between a change
 * notification and the next layout (RecyclerView then throws IndexOutOfBoundsException): that
 * layout pass is dropped and the next one lays out the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If this throws, the children of that pass are left as they were, and a later layout
            // pass lays them out again.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false stops RecyclerView from running the pre-layout pass that predictive
        // animations need.
        return false;
    }
}
