/*
 * Makes its direct TextView children behave as a single-choice group keyed by view id.
 * onFinishInflate collects the children and sets this group as their click listener. A click or
 * setSelected goes through selectById, which selects items whose id matches and deselects every
 * other item.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    public final ArrayList<View> items = new ArrayList<>();
    /**
     * -1 means nothing is selected.
     */
    public int selectedId = -1;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {

    }

    public final void selectById(int id) {
        // selectedId becomes -1 when no item carries the requested id.
        if (selectedId != id) {
            int preview = selectedId;
            int current = -1;
            for (View item : items) {
                // Every item whose id matches is selected, so duplicate ids would select more than
                // one item.
                item.setSelected(item.getId() == id);
                if (item.isSelected()) {
                    current = id;
                }
            }
            // For example, if selectedId is 5 and no item has id 9, selectById(9) deselects all
            // items and sets selectedId to -1.
            if (preview != current) {
                selectedId = current;
            }
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicking an item that is already selected does nothing, so a click cannot deselect.
        if (!v.isSelected()) {
            selectById(v.getId());
        }
    }

    public void setSelected(int id) {
        selectById(id);
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (View item : items) {
            item.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Only direct TextView children are collected, and clearing first keeps the list from
        // holding duplicates.
        items.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof TextView) {
                view.setOnClickListener(this);
                items.add(view);
            }
        }
    }

    public interface OnSingleSelectListener {

    }
}
