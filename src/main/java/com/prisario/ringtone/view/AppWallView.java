/*
 * Acts as a clickable gift-wall entry that opens GiftActivity and keeps a child count badge in
 * step with GiftManager's available count. The badge is looked up after inflation and refreshed on
 * attach and on every data change; the listener registration is removed on detach. A scale
 * animation plays whenever the view or its window becomes visible after being in another state.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import audio.dj.mixer.music.mixer.R;

import com.prisario.appwall.display.GiftActivity;

import gift.GiftManager;

import datasource.GiftDataSource;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {

    public final Animation scaleAnimation;
    public AppWallCountView countView;
    /**
     * Holds the last visibility seen by either visibility callback. Starting at GONE lets the
     * first VISIBLE report run the animation, and sharing the value keeps a view change and a
     * window change to the same state from animating twice.
     */
    public int visibility = GONE;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }


    @Override
    public final void onAttachedToWindow() {
        onDataChanged();
        GiftManager.getInstance().addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public final void onClick(View v) {
        GiftManager.getInstance();
        GiftActivity.open(getContext());
    }

    @Override
    public final void onDataChanged() {
        // The badge is null until onFinishInflate finds it, or stays null if the layout has no
        // view with that id, so updates are skipped in those cases.
        if (countView != null) {
            int count = GiftManager.getInstance().countAvailable();
            if (count > 0) {
                countView.setText(String.valueOf(count));
                countView.setVisibility(VISIBLE);
            } else countView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        GiftManager.getInstance().removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        countView = findViewById(R.id.main_gift_count);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // changedView may be this view or an ancestor; in either case only a change from the
        // stored value is acted on.
        if (this.visibility == visibility) return;
        this.visibility = visibility;
        if (visibility == VISIBLE) {
            startAnimation(scaleAnimation);
        }
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (this.visibility == visibility) return;
        this.visibility = visibility;
        if (visibility == VISIBLE) {
            startAnimation(scaleAnimation);
        }
    }
}
