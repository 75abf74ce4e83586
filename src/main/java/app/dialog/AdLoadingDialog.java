/*
 * Shows either a loading panel or a failure panel with cancel and retry buttons, chosen by a flag
 * passed through newInstance. newInstance puts the flag in the arguments and leaves the retry
 * listener in ObjectCache under a fixed key. onCreateView reads both back, so the listener is only
 * picked up once the view is built. While loading, the dialog can't be cancelled by back or by
 * touching outside. In the failure panel, retry closes the dialog and then calls the listener.
 */
package app.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.DensityUtils;
import app.headset.util.ObjectCache;
import app.ui.base.ThemedDialogFragment;

public class AdLoadingDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * True while the loading panel is shown. It is set from the arguments in onCreateView and
     * decides whether cancelling is allowed.
     */
    public boolean loading;
    public RetryListener retryListener;

    @NonNull
    @Override
    public final Drawable createBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(activity, 16.0f));
        gradientDrawable.setColor(0xFF2D2F38);
        return gradientDrawable;
    }

    public static AdLoadingDialog newInstance(boolean loading, RetryListener retryListener) {
        AdLoadingDialog dialog = new AdLoadingDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("loading", loading);
        dialog.setArguments(bundle);
        // The listener is kept out of the arguments and fetched again under this same key in
        // onCreateView.
        ObjectCache.put(retryListener, "OnRewardRetryListener");
        return dialog;
    }

    @Override
    public final boolean isCancelableOnTouchOutside() {
        return !loading;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Applied on each start, so back-press cancelling follows the flag read in onCreateView.
        setCancelable(!loading);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Missing arguments or a missing key count as loading, which shows the panel that can't be
        // cancelled.
        loading = true;
        if (args != null) {
            loading = args.getBoolean("loading", true);
        }
        retryListener = (RetryListener) ObjectCache.take(
                "OnRewardRetryListener",
                true
        );
        View view = inflater.inflate(R.layout.dialog_ad_loading, container, false);
        View layout1 = view.findViewById(R.id.layout_1);
        View layout2 = view.findViewById(R.id.layout_2);

        // Only the failure panel wires up its buttons, so clicks can reach onClick only in that
        // state.
        if (loading) {
            layout1.setVisibility(View.VISIBLE);
            layout2.setVisibility(View.GONE);
        } else {
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
            View cancel = layout2.findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            View retry = layout2.findViewById(R.id.retry);
            retry.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            dismiss();
        } else if (id == R.id.retry) {
            // The dialog closes first, and the listener runs only if one was taken from the cache.
            dismiss();
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }


    public interface RetryListener {
        void onRetry();
    }
}
