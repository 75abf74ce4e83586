/*
 * Shows the banner of one placement. On attach it registers with AdViewRegistry and, when empty,
 * asks the preloader for a banner without forcing a reload. onLoaded swaps the new banner in and
 * makes the container visible. Detaching unregisters and cancels the wait. destroy is final: it
 * blocks further loads and drops the banner and views.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import adconfig.AdConfig;
import app.adconfig.AdViewRegistry;
import app.ads.AdManager;
import app.ads.BannerAdItem;
import app.ads.BaseAdItem;
import app.cache.AdPreloader;
import app.init.AppConfig;

/**
 * Holds the banner of one placement (by default ADMOB_BANNER): while attached to a window it waits
 * on the preloader for a loaded banner and shows it; it is collapsed while it shows nothing.
 */
public class BannerAdsContainer extends LinearLayout implements AdPreloader.LoadCallback {
    /**
     * The key passed to the preloader. The String constructor sets it after the attribute
     * constructor has run, so a view inflated from XML uses ADMOB_BANNER.
     */
    public String adKey = "ADMOB_BANNER";
    public BaseAdItem adItem;
    /**
     * Set only by destroy and never cleared; from then on requestAd and onLoaded do nothing.
     */
    public boolean destroyed;

    public BannerAdsContainer(Context context) {
        this(context, (AttributeSet) null);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Stays hidden until onLoaded has a banner to show.
        setVisibility(GONE);
    }

    public BannerAdsContainer(Context context, String adKey) {
        this(context, (AttributeSet) null);
        this.adKey = adKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdViewRegistry.register(this);
        // A re-attach that still holds a banner keeps it; only an empty container makes a request.
        if (adItem == null) {
            requestAd(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdViewRegistry.unregister(this);
        // The wait is removed on detach, so a banner finishing later is not handed to a detached
        // container; a re-attach asks again.
        AdManager.getInstance().preloader.removeWaiter(adKey, this);
        super.onDetachedFromWindow();
    }

    private void requestAd(boolean force) {
        // Nothing is requested once destroyed, or while ads or ad loading are switched off.
        if (destroyed || !AppConfig.adsEnabled || !AdConfig.loadEnabled) {
            return;
        }
        AdManager.getInstance().preloader.load(adKey, false, force, this);
    }

    /** Asks the preloader for a fresh banner for this placement. */
    public void reloadAd() {
        requestAd(true);
    }

    /** Takes over a loaded banner and shows it here. */
    @Override
    public void onLoaded(BaseAdItem task) {
        // Items that are not banners are ignored, as are loads arriving after destroy.
        if (!(task instanceof BannerAdItem) || destroyed) {
            return;
        }
        BaseAdItem old = this.adItem;
        // The previous banner is destroyed, unless the same item is delivered again.
        if (old != null && old != task) {
            old.destroy();
        }
        this.adItem = task;
        ((BannerAdItem) task).container = this;
        setVisibility(VISIBLE);
        task.show(null);
    }

    /** Drops the banner for good: nothing is loaded into this container afterwards. */
    public void destroy() {
        destroyed = true;
        AdManager.getInstance().preloader.removeWaiter(adKey, this);
        BaseAdItem item = this.adItem;
        this.adItem = null;
        if (item != null) {
            item.destroy();
        }
        // Views are removed and the container collapsed, so it takes no space.
        removeAllViews();
        setVisibility(GONE);
    }
}
