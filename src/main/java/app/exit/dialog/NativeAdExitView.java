/*
 * Exit-dialog view that is just the native ad container for a placement. getView's flag shows or
 * hides the container's poster child.
 */
package app.exit.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import com.prisario.adv.NativeAdsContainer;

import app.ads.AdManager;
import app.headset.util.ViewUtils;

public final class NativeAdExitView extends ExitDialogView {
    public NativeAdsContainer adContainer;
    public View admobViewNative;
    public final String placement;

    public NativeAdExitView(Activity activity, String str) {
        super(activity);
        this.placement = str;
    }

    @Override // app.exit.dialog.ExitDialogView
    public final View createView(LayoutInflater layoutInflater) {
        // The container may be null. Then createView returns null, nothing is cached, and each
        // getView asks AdManager again.
        NativeAdsContainer adContainer = AdManager.getInstance().getAdContainer(this.placement);
        this.adContainer = adContainer;
        if (adContainer != null) {
            // The container gets the appwall_exit_admob_container id when it becomes the root
            // view.
            adContainer.setId(R.id.appwall_exit_admob_container);
            this.admobViewNative = this.adContainer.findViewById(R.id.admob_native_poster);
        }
        return this.adContainer;
    }

    @Override // app.exit.dialog.ExitDialogView
    public final View getView(boolean z) {
        View view = super.getView(z);
        View view2 = this.admobViewNative;
        if (view2 != null) {
            ViewUtils.setGoneOrVisible(view2, z);
        }
        return view;
    }
}
