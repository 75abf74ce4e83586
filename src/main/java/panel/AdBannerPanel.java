/*
 * Looks up the banner area in the given root view and keeps it in bannerView. When the layout has
 * none, a hidden, detached View takes its place, so bannerView is never null.
 */
package panel;

import android.view.View;

import audio.dj.mixer.music.mixer.R;

/**
 * The banner ad area of the beat maker screen.
 */
public final class AdBannerPanel {

    public final View bannerView;

    public AdBannerPanel(View rootView) {
        View banner = rootView.findViewById(R.id.main_adv_banner_layout);
        // A layout without a banner area gets a detached, hidden one, so the screen need not
        // check.
        if (banner == null) {
            banner = new View(rootView.getContext());
            banner.setVisibility(View.GONE);
        }
        bannerView = banner;
    }
}
