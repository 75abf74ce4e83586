/*
 * Sets up billing for two subscription SKUs once, then decides whether ads show. The first call
 * marks the shared BillingManager initialized, adds the SKUs to its registry, queues a connector
 * task on a lazily built single-thread pool, and merges the registry keys into the pending SKU
 * list, reconnecting if that list grew while connected. It then scans the pending SKUs to set
 * AppConfig.adsEnabled and registers the shared AdsResetListener for later product changes.
 */
package app.ui;

import app.billing.BillingManager;
import app.billing.ProductEntry;
import app.billing.ProductInfo;
import app.billing.ProductRegistry;
import app.billing2.BillingConnectionManager;
import app.billing2.PurchaseStateStore;
import app.init.AppConfig;
import app.threads.ExecutorPools;
import app.threads.NamedThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AdsInitializer {

    public static final AdsResetListener listener = new AdsResetListener();

    public static void initAds() {
        // A call that finds initialized already true returns here, so the scan and the listener
        // registration below run only on the call that performs initialization.
        if (BillingManager.getInstance().initialized) {
            return;
        }
        BillingManager billingManager2 = BillingManager.getInstance();
        HashMap skuMap = new HashMap();
        skuMap.put("djstudio_subs_month", new ProductEntry());
        skuMap.put("djstudio_subs_year", new ProductEntry());
        if (!billingManager2.initialized) {
            billingManager2.initialized = true;

            // Load new SKUs into registry
            billingManager2.registry.products.putAll(skuMap);

            BillingConnectionManager connector = billingManager2.connector;
            // getClass() throws NullPointerException when connector is null, before any task is
            // queued.
            connector.getClass();
            if (ExecutorPools.workPool == null) {
                synchronized (ExecutorPools.class) {
                    if (ExecutorPools.workPool == null) {
                        // One core thread, one maximum thread and an unbounded queue mean queued
                        // tasks run one at a time in submission order.
                        ExecutorPools.workPool = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES,
                                new LinkedBlockingQueue(), new NamedThreadFactory("l-quick"));
                    }
                }
            }
            ExecutorPools.workPool.execute(new androidx.activity.b_2(connector, 7));

            PurchaseStateStore store = billingManager2.skuLoader;
            ProductRegistry registry = billingManager2.registry;
            registry.getClass();
            ArrayList skus = new ArrayList(registry.products.keySet());

            int countBefore = store.pendingSkus.size();
            ArrayList pendingSkus = store.pendingSkus;
            Iterator skuIt = skus.iterator();
            while (skuIt.hasNext()) {
                String sku = (String) skuIt.next();
                // Skipping SKUs that are already pending keeps the list free of duplicates, and
                // countBefore then shows whether anything new was added.
                if (!pendingSkus.contains(sku)) {
                    pendingSkus.add(sku);
                }
            }
            if (countBefore != store.pendingSkus.size() && connector.isConnected()) {
                billingManager2.connect();
            }
        }

        // Check if any product is purchased to determine if ads should be hidden
        PurchaseStateStore store = BillingManager.getInstance().skuLoader;
        boolean purchased = false;
        Iterator skuIt = store.pendingSkus.iterator();
        // The scan stops at the first SKU that is purchased or has a stored ProductInfo. For
        // example, with pending [month, year], if month is unpurchased and has an invalid info,
        // the result is false and year is never checked.
        while (true) {
            if (skuIt.hasNext()) {
                String key = (String) skuIt.next();
                if (store.isPurchased(key)) {
                    purchased = true;
                    break;
                }
                ProductInfo productInfo = (ProductInfo) store.productStates.get(key);
                if (productInfo != null) {
                    purchased = productInfo.isValid();
                    break;
                }
            } else {
                break;
            }
        }

        // Ads should only show if NOT purchased
        AppConfig.adsEnabled = !purchased;

        // Register listener to handle ad removal
        BillingManager.getInstance().listeners.add(listener);
    }
}
