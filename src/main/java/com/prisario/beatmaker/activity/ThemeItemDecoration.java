/*
 * Gives every item of a RecyclerView the same horizontal offset on both sides, leaving top and
 * bottom at zero.
 */
package com.prisario.beatmaker.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces the pages of the theme pager: each page gets margin on its left and right.
 */
public final class ThemeItemDecoration extends RecyclerView.ItemDecoration {

    public final int margin;

    public ThemeItemDecoration(int margin) {
        this.margin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Both neighbours add their margin, so two adjacent pages end up 2 × margin pixels apart.
        outRect.left = margin;
        outRect.right = margin;
    }
}
