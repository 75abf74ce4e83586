/*
 * Base for a panel that owns one view and shows it inside a container. The inflating constructor
 * passes false for attach, so the view stays out of the container until updateAttachment adds it.
 * The left field takes the same isFilter value passed to GiftFilter.
 */
package app.mixer.panel;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.gift2.GiftFilter;

import com.prisario.mix.base.BaseActivity;

public class PanelBase<T extends BaseActivity> extends GiftFilter {
    public final View view;
    public final ViewGroup container;
    public final T activity;
    public final boolean left;

    public PanelBase(T activity, ViewGroup container, int viewId, boolean isFilter) {
        this(activity, container, activity.getLayoutInflater().inflate(viewId, container, false), isFilter);
    }

    public PanelBase(T t, ViewGroup container, View view, boolean isFilter) {
        super(t, isFilter);
        this.activity = t;
        this.left = isFilter;
        this.container = container;
        this.view = view;
    }

    //show or hide
    public final void updateAttachment(boolean attach, boolean hideOther) {
        View child = view;
        // The view is first detached from any parent it has, because addView rejects a child that
        // already has a parent.
        ViewParent parent = child.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) parent;
            p.removeView(child);
        }
        // hideOther clears every view from the container, hiding other panels. Otherwise only this
        // view is taken out.
        if (hideOther) {
            container.removeAllViews();
        } else  {
            container.removeView(child);
        }
        // When attach is false the view stays removed, which hides the panel.
        if (attach) container.addView(child);
    }

}
