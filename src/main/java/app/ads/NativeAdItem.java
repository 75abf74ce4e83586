/*
 * Native ad item. loadAd2 builds an AdLoader whose native callback stores the ad, reports success
 * and fills an attached container. baseListener handles failures and open and close events.
 * release asks the preloader to reload the container's key instead of destroying the item, and
 * clearAd empties the container and destroys the native ad.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;

import adconfig.AdConfig;
import app.ads.AdManager;

public final class NativeAdItem extends BaseAdItem {
    /**
     * Zero means use the default type 4; any other value is reported as the type.
     */
    public final int overrideType;
    public NativeAdsContainer container;
    public NativeAd nativeAd;

    public NativeAdItem(Application app, String groupName, int overrideType, String admobId, int admobIdIndex, int priority) {
        super(admobIdIndex, priority, app, groupName, admobId);
        this.overrideType = overrideType;
    }

    @Override
    public final int getAdType() {
        int type = this.overrideType;
        return type != 0 ? type : 4;
    }

    @Override
    public final void loadAd2(String admobId) {
        new AdLoader.Builder(this.context, admobId).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public final void onNativeAdLoaded(NativeAd loadedAd) {
                nativeAd = loadedAd;
                // Success is reported before showing because show acts only at state 2.
                onLoadResult(true);
                if (container != null) {
                    show(null);
                }
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder()
                .setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).build())
                .withAdListener(baseListener).build().loadAd(AdConfig.buildAdRequest());
    }

    @Override
    public final void onLoadResult(boolean success) {
        super.onLoadResult(success);
        // Only failure clears the item; success keeps the ad for show.
        if (!success) {
            clearAd();
        }
    }

    @Override
    public final void release() {
        if (this.container != null) {
            NativeAdsContainer nativeAdsContainer = this.container;
            // The container's own key and refreshOnClose flag drive the reload; this item stays
            // alive at its current state.
            AdManager.getInstance().preloader.load(nativeAdsContainer.adKey, false, nativeAdsContainer.refreshOnClose, nativeAdsContainer);
        }
    }

    @Override
    public final void clearAd() {
        if (this.container != null) {
            this.container.removeAllViews();
            this.container = null;
        }
        NativeAd nativeAd2 = this.nativeAd;
        if (nativeAd2 != null) {
            nativeAd2.destroy();
            this.nativeAd = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        if (this.container != null && this.nativeAd != null) {
            this.container.setAd(this.nativeAd);
            return true;
        }
        return false;
    }
}
