/*
 * Turns every TextView nested anywhere inside this layout into one option of a single-choice group
 * that can also be left empty. After inflation, the view tree is walked depth-first to collect the
 * TextViews in order and make this group their click listener. A click selects the clicked view
 * and clears the others, or clears it if it was already selected. selectIndex tracks the chosen
 * position, or -1 for none.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup extends LinearLayout implements View.OnClickListener {

    public interface SingleSelectListener {
    }

    /**
     * Holds the selected view's position in childViews, or -1 when nothing is selected.
     */
    public int selectIndex = -1;
    public final ArrayList childViews = new ArrayList<>();

    public EqualizerSingleGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // The list is cleared before the walk so it holds only the current children.
        childViews.clear();
        bindChildViews(this);
    }

    /**
     * Walks the tree depth-first, so a nested group's TextViews are added at the point where that
     * group sits, and list indices follow the order of the hierarchy.
     */
    public final void bindChildViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt instanceof ViewGroup) {
                bindChildViews((ViewGroup) childAt);
            } else if (childAt instanceof TextView) {
                childAt.setOnClickListener(this);
                childViews.add(childAt);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < childViews.size(); i++) {
            ((View) childViews.get(i)).setEnabled(enabled);
        }
    }

    /**
     * Clicking an already selected view deselects it and sets selectIndex to -1. Clicking any
     * other view makes it the only selected one.
     */
    @Override
    public final void onClick(View view) {
        if (!view.isSelected()) {
            for (int i = 0; i < childViews.size(); i++) {
                View child = (View) childViews.get(i);
                child.setSelected(child == view);
                if (child.isSelected()) {
                    selectIndex = i;
                }
            }
            return;
        }
        view.setSelected(false);
        selectIndex = -1;
    }

    /**
     * Passing an index outside the list, such as -1, deselects every child. Passing the current
     * index does nothing.
     */
    public void setSelectIndex(int selectIndex) {
        if (this.selectIndex != selectIndex) {
            this.selectIndex = selectIndex;
            for (int i = 0; i < childViews.size(); i++) {
                ((View) childViews.get(i)).setSelected(selectIndex == i);
            }
        }
    }

    public List<View> getChildViews() {
        return childViews;
    }

    public void setOnSingleSelectListener(SingleSelectListener singleSelectListener) {
    }
}
