/*
 * Tears down ads when a product change reports a valid product while ads are still enabled. It
 * clears AppConfig.adsEnabled. If the AdManager state is enabled, it also turns off ad loading,
 * destroys every registered ad container and clears the preloader's waiters and pending handler
 * work. Separately, it turns off the gift settings' sound flag, empties the gift data and notifies
 * gift listeners.
 */
package app.ui;

import android.view.View;

import adconfig.AdConfig;
import app.adconfig.AdViewRegistry;
import app.ads.AdManager;
import app.admanager.AdsState;
import app.ads.BaseAdItem;
import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.cache.AdPreloader;
import app.init.AppConfig;
import audio.util.CommonUtils;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.RectangleAdsContainer;
import gift.GiftManager;
import gift.GiftSettings;
import datasource.GiftDataSource;

import java.util.ArrayList;
import java.util.Iterator;

public final class AdsResetListener implements ProductListener {
    @Override
    public final void onProductChanged(int code, ProductInfo info) {
        // Clearing adsEnabled first makes the teardown run once, because a second valid product
        // change finds it false and does nothing.
        if (AppConfig.adsEnabled && info.isValid()) {
            // Ads have been removed
            AppConfig.adsEnabled = false;
            AdManager manager = AdManager.getInstance();
            AdsState state = manager.adsState;
            if (state.enabled) {
                state.enabled = false;
                if (state.configured) {
                    AdConfig.loadEnabled = false;
                }
                // loadEnabled ends false whether or not state.configured is set.
                AdConfig.loadEnabled = false;
                ArrayList views = AdViewRegistry.views;
                // Looping over a copy keeps iteration independent of any change to
                // AdViewRegistry.views made while containers are destroyed.
                ArrayList arrayList = new ArrayList(AdViewRegistry.views);
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    View view = (View) it.next();
                    if (view instanceof BannerAdsContainer) {
                        ((BannerAdsContainer) view).destroy();
                    } else if (view instanceof NativeAdsContainer) {
                        NativeAdsContainer container = (NativeAdsContainer) view;
                        BaseAdItem item = container.adItem;
                        // Native and rectangle containers destroy their ad item only when one is
                        // present, then remove their waiter entry under their adKey from the
                        // preloader.
                        if (item != null) {
                            item.destroy();
                        }
                        AdManager.getInstance().preloader.removeWaiter(container.adKey, container);
                    } else if (view instanceof RectangleAdsContainer) {
                        RectangleAdsContainer container = (RectangleAdsContainer) view;
                        BaseAdItem item = container.adItem;
                        if (item != null) {
                            item.destroy();
                        }
                        AdManager.getInstance().preloader.removeWaiter(container.adKey, container);
                    }
                }
                AdPreloader preloader = manager.preloader;
                preloader.waitersByKey.clear();
                // Passing null removes every pending callback and message on the preloader's
                // handler, so no queued preload work runs afterward.
                preloader.handler.removeCallbacksAndMessages(null);
            }
            GiftManager manager2 = GiftManager.getInstance();
            GiftSettings settings = manager2.settings;
            // Nothing gift-related changes unless settings.sound was true.
            if (settings.sound) {
                settings.sound = false;
                GiftDataSource config = manager2.giftList;
                config.giftResult.giftEntities.clear();
                config.giftResult.giftConfigs.clear();
                config.notifier.notifyDataChanged();
                CommonUtils config2 = new CommonUtils();
                manager2.listeners.dispatchTo(config2);
            }
        }
    }
}
