/*
 * Banner variant of type 3 with a fixed medium rectangle size. On release it asks the preloader to
 * load the container's adKey with both flags false instead of destroying the item.
 */
package app.ads;

import android.app.Application;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.prisario.adv.RectangleAdsContainer;

import app.ads.AdManager;

public final class RectangleBannerAdItem extends BannerAdItem {
    public RectangleBannerAdItem(int admobIdIndex, int priority, Application application, String groupName, String admobId) {
        super(admobIdIndex, priority, application, groupName, admobId);
    }

    @Override
    public final int getAdType() {
        return 3;
    }

    @Override
    public final void release() {
        ViewGroup viewGroup = this.container;
        // Containers of any other type get no action on release.
        if (viewGroup instanceof RectangleAdsContainer) {
            RectangleAdsContainer rectangleAdsContainer = (RectangleAdsContainer) viewGroup;
            AdManager.getInstance().preloader.load(rectangleAdsContainer.adKey, false, false, rectangleAdsContainer);
        }
    }

    @Override
    public final AdSize getAdSize() {
        return AdSize.MEDIUM_RECTANGLE;
    }
}
