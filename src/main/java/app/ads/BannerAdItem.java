/*
 * Banner ad item. The constructor fixes the ad width from the topmost tracked activity, or from
 * the application when none is tracked. loadAd2 builds an AdView wired to baseListener.
 * onLoadResult places the view into an attached container on success and clears everything on
 * failure. release asks a BannerAdsContainer to reload rather than destroying the item.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;

import java.util.ArrayList;

import adconfig.AdConfig;
import app.ads.AdManager;
import app.headset.util.ActivityTracker;

public class BannerAdItem extends BaseAdItem {
    public AdView adView;
    /**
     * Target view group. When one is attached, a successful load shows the ad in it right away.
     */
    public ViewGroup container;
    public final int adWidth;

    public BannerAdItem(int admobIdIndex, int priority, Application context, String groupName, String admobId) {
        super(admobIdIndex, priority, context, groupName, admobId);
        ContextWrapper contextWrapper = context;
        ActivityTracker tracker = ActivityTracker.getInstance();
        ArrayList activities = tracker.activities;
        Activity peek;
        // Topmost tracked activity, if any
        synchronized (activities) {
            if (tracker.activities.isEmpty()) {
                peek = null;
            } else {
                ArrayList current = tracker.activities;
                peek = (Activity) current.get(current.size() - 1);
            }
        }
        if (peek != null) {
            contextWrapper = peek;
        }
        // screenWidthDp is read from the activity when there is one, and from the application
        // otherwise. It feeds the adaptive size in getAdSize.
        this.adWidth = contextWrapper.getResources().getConfiguration().screenWidthDp;
    }

    @Override
    public final void loadAd2(String admobId) {
        AdView adView = new AdView(this.context);
        this.adView = adView;
        adView.setAdSize(getAdSize());
        this.adView.setAdUnitId(admobId);
        this.adView.setAdListener(this.baseListener);
        this.adView.loadAd(AdConfig.buildAdRequest());
    }

    @Override
    public final void onLoadResult(boolean success) {
        super.onLoadResult(success);
        // show needs no activity for a banner; it acts only at state 2, which super.onLoadResult
        // has just set.
        if (success) {
            if (this.container != null) {
                show(null);
            }
        } else {
            // A failed load empties the container and destroys the view.
            clearAd();
        }
    }

    @Override
    public void release() {
        ViewGroup viewGroup = this.container;
        // Overrides the base destroy, so a closed banner is never moved to state 7 here.
        // Containers that are not BannerAdsContainer get no action.
        if (viewGroup instanceof BannerAdsContainer) {
            ((BannerAdsContainer) viewGroup).reloadAd();
        }
    }

    @Override
    public final void clearAd() {
        ViewGroup viewGroup = this.container;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            this.container = null;
        }
        AdView adView = this.adView;
        if (adView != null) {
            // The listener is detached before destroy so no later SDK events reach baseListener.
            adView.setAdListener(null);
            this.adView.destroy();
            this.adView = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // The item refuses when no container is attached or the view already has a parent, so the
        // same AdView is never added twice. A false result keeps state 2.
        if (this.container == null || this.adView == null || this.adView.getParent() != null) {
            return false;
        }
        this.container.removeAllViews();
        // -1 and -2 are match-parent width and wrap-content height.
        this.container.addView(this.adView, new LinearLayout.LayoutParams(-1, -2));
        return true;
    }

    public AdSize getAdSize() {
        // bannerMode 1 selects the fixed BANNER size. Any other value selects an anchored adaptive
        // banner for adWidth, for example 411 dp.
        return AdManager.getInstance().settings.bannerMode == 1 ? AdSize.BANNER : AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.context, this.adWidth);
    }

    @Override
    public int getAdType() {
        return 1;
    }

    @Override
    public final String toString() {
        return super.toString() + " mAdWidth: " + this.adWidth;
    }
}
