/*
 * Hosts the medium-rectangle banner of one placement for as long as it is attached. Attaching
 * registers the view and, when no item is held and ads are enabled, asks the preloader for the
 * placement with this container as callback. Detaching unregisters the view and withdraws that
 * callback. onLoaded swaps in the delivered item, points it back at this container and shows it.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import adconfig.AdConfig;
import app.adconfig.AdViewRegistry;
import app.ads.AdManager;
import app.ads.BaseAdItem;
import app.ads.RectangleBannerAdItem;
import app.cache.AdPreloader;
import app.init.AppConfig;

/**
 * Holds the medium-rectangle banner of one placement: while attached it waits on the preloader for
 * a loaded rectangle and shows it. The item's release asks for the next one through this container.
 */
public class RectangleAdsContainer extends LinearLayout implements AdPreloader.LoadCallback {
    public String adKey;
    public BaseAdItem adItem;

    /**
     * This constructor leaves adKey null, so attaching requests nothing until a key is set.
     */
    public RectangleAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public RectangleAdsContainer(Context context, String adKey) {
        this(context, (AttributeSet) null);
        this.adKey = adKey;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AdViewRegistry.register(this);
        // Skipped when an item is already held, so attaching again does not start a second load.
        if (adItem == null && adKey != null && AppConfig.adsEnabled && AdConfig.loadEnabled) {
            AdManager.getInstance().preloader.load(adKey, false, false, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdViewRegistry.unregister(this);
        // Withdraws this container as a waiter for its key, the counterpart of the load call made
        // on attach; with no key none was made.
        if (adKey != null) {
            AdManager.getInstance().preloader.removeWaiter(adKey, this);
        }
        super.onDetachedFromWindow();
    }

    /** Takes over a loaded rectangle and shows it here. */
    @Override
    public void onLoaded(BaseAdItem task) {
        // Only rectangle items are taken; any other type is ignored.
        if (!(task instanceof RectangleBannerAdItem)) {
            return;
        }
        BaseAdItem old = this.adItem;
        if (old != null && old != task) {
            old.destroy();
        }
        this.adItem = task;
        ((RectangleBannerAdItem) task).container = this;
        task.show(null);
    }
}
