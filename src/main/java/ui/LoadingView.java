/*
 * Switches a RecyclerView between its list, an empty placeholder inflated from a ViewStub, and a
 * progress bar found beside it in the parent layout. Swaps between list and placeholder are posted
 * to the RecyclerView's message queue. The progress bar is shown through a delayed, cancellable
 * task on MainThread.
 */
package ui;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import audio.dj.mixer.music.mixer.R;

import androidx.core.graphics.drawable.DrawableCompat;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.MainThread;

public final class LoadingView {
    public final RecyclerView recyclerView;
    public final ViewStub emptyStub;
    public ProgressBar progressBar;
    public View emptyView;
    public View.OnClickListener emptyClickListener;
    public boolean showEmptyButton;
    public final Runnable showProgressTask = new Runnable() {
        @Override
        public void run() {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public LoadingView(RecyclerView recyclerView, ViewStub emptyStub) {
        this.recyclerView = recyclerView;
        this.emptyStub = emptyStub;

        // The progress bar is looked up only here; if the RecyclerView has no parent yet,
        // progressBar stays null and hideProgress does nothing.
        View parent = (View) recyclerView.getParent();
        if (parent != null) {
            progressBar = parent.findViewById(R.id.loading_progress_bar);

            Drawable drawable;
            if (progressBar != null && (drawable = progressBar.getIndeterminateDrawable()) != null) {
                // SRC_ATOP with a white tint list paints the spinner white while keeping its own
                // shape and alpha.
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(Color.WHITE));
            }
        }

    }

    public void showList() {
        // Until showEmpty has inflated the placeholder this does nothing; no code shown here hides
        // the list before that.
        if (emptyView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    // When loading, the progress bar appears only after a one-second delay.
    public void hideProgress(boolean loading) {
        if (progressBar != null) {
            // Any pending show is cancelled first, so hideProgress(true) followed by
            // hideProgress(false) 500 ms later never shows the bar.
            MainThread.getInstance().remove(showProgressTask);
            if (loading) {
                MainThread.getInstance().postDelayed(showProgressTask, 1000L);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public void showEmpty() {
        // The stub is inflated once, so showEmptyButton and emptyClickListener must be set before
        // the first call; later changes never reach the button.
        if (emptyView == null) {
            emptyView = emptyStub.inflate();
            TextView button = (TextView) emptyView.findViewById(R.id.empty_button);
            if (showEmptyButton) {
                button.setVisibility(View.VISIBLE);
                button.setBackground(DrawableUtils.createStrokedRipple(DensityUtils.dpToPx(button.getContext(), 2.0f), DensityUtils.dpToPx(button.getContext(), 1.0f), -1, 0, 654311423));
                if (emptyClickListener != null)
                    button.setOnClickListener(emptyClickListener);
            } else {
                button.setVisibility(View.GONE);
            }
        }
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }
}
