/*
 * Base for the gift-wall fragments: caches the host activity, inflates the layout a subclass names
 * in getLayoutId, passes the new view to initViews, and keeps viewDestroyed in step with the
 * view's life so that later callbacks can skip stale views.
 */
package app.prinolia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public abstract class BaseGiftFragment extends Fragment {
    public FragmentActivity activity;
    /**
     * Starts true and is false only between onCreateView and onDestroyView. Subclasses and
     * background tasks test it before they touch views.
     */
    public boolean viewDestroyed = true;
    public View rootView;

    public abstract int getLayoutId();

    public abstract void initViews(View view, LayoutInflater layoutInflater, Bundle bundle);

    public final Context getContext() {
        return this.activity;
    }

    public final void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
        super.onAttach(activity);
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (this.activity == null) {
            this.activity = getActivity();
        }
    }

    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (this.activity == null) {
            this.activity = getActivity();
        }
        this.rootView = layoutInflater.inflate(getLayoutId(), null);
        this.viewDestroyed = false;
        // viewDestroyed is cleared before initViews, so work that initViews starts passes the
        // subclasses' viewDestroyed checks.
        initViews(this.rootView, layoutInflater, bundle);
        return this.rootView;
    }

    public void onDestroyView() {
        this.viewDestroyed = true;
        super.onDestroyView();
    }
}
