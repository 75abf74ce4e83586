/*
 * Turns SDK ad events into item state changes. The full-screen callbacks also call it directly.
 * Load events go to onLoadResult. Opening sets state 5, counts the show per ad type in
 * AdConfig.showCounts and notifies listeners. Closing sets state 6, notifies listeners and then
 * releases the item.
 */
package app.ads;

import android.util.SparseIntArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import java.util.Iterator;

import adconfig.AdConfig;

public final class BaseAdListener extends AdListener {
    private final BaseAdItem baseItem;

    public BaseAdListener(BaseAdItem baseItem) {
        this.baseItem = baseItem;
    }

    @Override
    public final void onAdClosed() {
        BaseAdItem baseAdItem = baseItem;
        // The guard makes a second close, such as a dismissal after a failure, a no-op.
        if (baseAdItem.getState() < 6) {
            baseAdItem.setState(6);
            Iterator it = baseAdItem.listeners.iterator();
            while (it.hasNext()) {
                AdItemListener adItemListener = (AdItemListener) it.next();
                if (adItemListener != null) {
                    adItemListener.onAdClosed();
                }
            }
            // Release comes after notifying. Base items are destroyed, while banner, rectangle and
            // native items reload their container instead.
            baseAdItem.release();
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        baseItem.onLoadResult(false);
    }

    @Override
    public final void onAdLoaded() {
        baseItem.onLoadResult(true);
    }

    @Override
    public final void onAdOpened() {
        BaseAdItem baseAdItem = baseItem;
        // Each item is counted at most once; for example, an ad-type count of 3 becomes 4.
        if (baseAdItem.getState() < 5) {
            int adType = baseAdItem.getAdType();
            SparseIntArray sparseIntArray = AdConfig.showCounts;
            sparseIntArray.put(adType, sparseIntArray.get(adType, 0) + 1);
            baseAdItem.setState(5);
            Iterator it = baseAdItem.listeners.iterator();
            while (it.hasNext()) {
                AdItemListener adItemListener = (AdItemListener) it.next();
                if (adItemListener != null) {
                    adItemListener.onAdOpened();
                }
            }
        }
    }
}
