/*
 * Clickable layout that opens the gift activity and shows a badge with the number of available
 * gifts from GiftManager. The badge is refreshed when the view is attached and on each GiftManager
 * data change while it stays registered, from attach until detach. Each time the window becomes
 * visible the view may replay a scale animation, throttled by time.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.view.AppWallCountView;
import com.prisario.appwall.display.GiftActivity;

import gift.GiftManager;

import datasource.GiftDataSource;

public class AppWallView extends RelativeLayout implements View.OnClickListener, GiftDataSource.DataChangeListener {
    public final Animation scaleAnimation;
    public AppWallCountView countView;
    public int windowVisibility;
    public long lastAnimationTime;

    public AppWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at GONE so the first switch to VISIBLE counts as a change and can animate.
        windowVisibility = View.GONE;
        scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.appwall_ainm_scale);
        setOnClickListener(this);
    }

    @Override
    public final void onAttachedToWindow() {
        // The count is refreshed before registering, so the badge is current even if no change
        // event arrives.
        onDataChanged();
        GiftManager manager = GiftManager.getInstance();
        manager.addListener(this);
        super.onAttachedToWindow();
    }

    @Override
    public final void onClick(View view) {
        GiftManager.getInstance();
        Context context = this.getContext();
        GiftActivity.open(context);
    }

    @Override
    public final void onDataChanged() {
        if (this.countView != null) {
            GiftManager manager = GiftManager.getInstance();
            int count = manager.countAvailable();
            AppWallCountView view;
            // A count of zero or less hides the badge with INVISIBLE, which keeps its layout
            // space.
            if (count > 0) {
                this.countView.setText(String.valueOf(count));
                view = this.countView;
                view.setVisibility(View.VISIBLE);
            } else {
                view = this.countView;
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        GiftManager manager = GiftManager.getInstance();
        manager.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // countView stays null when the layout has no main_gift_count child, and onDataChanged
        // then does nothing.
        countView = (AppWallCountView) this.findViewById(R.id.main_gift_count);
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (windowVisibility != visibility) {
            windowVisibility = visibility;
            if (visibility == VISIBLE) {
                // Replay the scale animation at most once every 500 ms
                if (!scaleAnimation.hasStarted() || scaleAnimation.hasEnded()) {
                    long currentTime = SystemClock.elapsedRealtime();
                    // Example: shown at 1000 ms, hidden, shown again at 1300 ms: 300 is not above
                    // 500, so no replay; shown at 1600 ms it plays, since 600 exceeds 500.
                    if (currentTime - lastAnimationTime > 500L) {
                        lastAnimationTime = currentTime;
                        startAnimation(scaleAnimation);
                    }
                }
            }
        }

    }
}
