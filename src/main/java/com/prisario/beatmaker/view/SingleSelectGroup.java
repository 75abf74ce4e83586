/*
 * Keeps at most one direct child selected at a time, like a radio group built from any views.
 * onFinishInflate registers each child as a click target. A click on an unselected child selects
 * it, deselects the rest and reports its index. setSelectIndex changes the selection without
 * calling the listener.
 */
package com.prisario.beatmaker.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import util.ViewStateUtils;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener
{
    /**
     * -1 means nothing is selected.
     */
    public int selectIndex = -1;
    /**
     * Filled only in onFinishInflate, so children added later are not tracked.
     */
    public final ArrayList<View> items = new ArrayList<>();
    public OnSingleSelectListener listener;

    public SingleSelectGroup(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
    }

    public int getSelectIndex()
    {
        return this.selectIndex;
    }

    @Override
    public final void onClick(View v)
    {
        int i;
        for(i = 0; i < this.items.size(); ++i)
        {
            if(this.items.get(i) == v)
            {
                break;
            }
        }
        // A view that is not in the list yields -1, which deselects every child.
        if(i >= this.items.size())
        {
            i = -1;
        }
        // Clicking the child that is already selected changes nothing and sends no callback, so a
        // click cannot clear the selection.
        if(!v.isSelected())
        {
            for(int j = 0; j < this.items.size(); ++j)
            {
                ViewStateUtils.setSelectedState(this.items.get(j), i == j);
            }
            this.selectIndex = i;
            if(this.listener != null)
            {
                this.listener.onSelectChanged(i);
            }
        }
    }

    @Override
    public final void onFinishInflate()
    {
        super.onFinishInflate();
        this.items.clear();
        for(int i = 0; i < this.getChildCount(); ++i)
        {
            View child = this.getChildAt(i);
            child.setOnClickListener(this);
            this.items.add(child);
        }
    }

    @Override
    public void setEnabled(boolean z)
    {
        super.setEnabled(z);
        for(int i = 0; i < this.items.size(); ++i)
        {
            ViewStateUtils.setEnabledState(this.items.get(i), z, null);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener onSingleSelectListener)
    {
        this.listener = onSingleSelectListener;
    }

    public void setSelectIndex(int n)
    {
        // Compares against the stored index, not the children's actual state; any n outside
        // 0..size-1 clears every selection.
        if(this.selectIndex != n)
        {
            this.selectIndex = n;
            int i;
            for(i = 0; i < this.items.size(); ++i)
            {
                ViewStateUtils.setSelectedState(this.items.get(i), n == i);
            }
        }
    }

    public interface OnSingleSelectListener
    {
        void onSelectChanged(int n);
    }
}
