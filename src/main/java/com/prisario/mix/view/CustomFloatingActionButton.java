/*
 * Floating action button tied to one RecyclerView: attaching a list hooks a scroll listener that
 * forwards scroll events to a FabScrollListener for this button, then shows it. The allowShown
 * flag gates the rest: while false the button is hidden and disabled, and show, attach and setup
 * calls do nothing. Both show and hide first remove any queued hideRunnable2 callback.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.u0_2;
import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.libfloatingbutton.FloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import app.callbacks.MainClickListener;
import app.ui.listener.FabScrollListener;

public class CustomFloatingActionButton extends FloatingActionButton {
    public static final int INITIAL_INDEX;
    public final u0_2 hideRunnable2;
    public boolean allowShown;
    public RecyclerView recyclerView;
    private RecyclerView.OnScrollListener attachedScrollListener;

    static {
        INITIAL_INDEX = 0;
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideRunnable2 = new u0_2(this, 20);
        allowShown = true;
    }

    @Override
    public final void hide(boolean animate) {
        this.removeCallbacks(this.hideRunnable2);
        super.hide(animate);
    }

    @Override
    public final void show() {
        if (this.allowShown) {
            this.removeCallbacks(this.hideRunnable2);
            // Without an attached list the button stays hidden even when allowed.
            if (this.recyclerView != null) {
                super.show();
            }
        }

    }

    public final void attachRecyclerView(FastScrollRecyclerView view) {
        if (this.allowShown) {
            RecyclerView previous = this.recyclerView;
            if (previous != null) {
                // Clears the single legacy scroll listener and removes the one added by the
                // previous attach, so the old list no longer forwards scrolls to this button.
                previous.setOnScrollListener((RecyclerView.OnScrollListener) null);
                if (this.attachedScrollListener != null) {
                    previous.removeOnScrollListener(this.attachedScrollListener);
                    this.attachedScrollListener = null;
                }
            }

            this.recyclerView = view;
            if (this.recyclerView != null) {
                FabScrollListener listener = new FabScrollListener(this);
                FloatingActionButton.ForwardingScrollListener scrollListener = new FloatingActionButton.ForwardingScrollListener();
                scrollListener.delegate = listener;
                // Scrolling reaches the delegate through the forwarding listener, with
                // defaultElevation as its threshold value.
                scrollListener.threshold = defaultElevation;
                this.recyclerView.addOnScrollListener(scrollListener);
                this.attachedScrollListener = scrollListener;
                this.show();
            } else {
                // Attaching null hides the button with animation.
                this.hide(true);
            }

        }
    }

    public final void setupWithRecyclerView(FastScrollRecyclerView view) {
        if (this.allowShown) {
            this.setImageResource(R.drawable.vector_menu_queue);
            this.attachRecyclerView(view);
            // Each setup call sets a new click listener, replacing the previous one.
            this.setOnClickListener(new MainClickListener(this, 3));
        }

    }

    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        // A list attached earlier stays hooked while not allowed, so allowing again shows the
        // button for it; a list passed while disallowed is never stored.
        if (!allowShown) {
            this.hide(true);
        } else if (this.recyclerView != null) {
            this.show();
        }

        this.setEnabled(allowShown);
    }

}
