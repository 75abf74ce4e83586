/*
 * Keeps one ProductInfo per SKU in memory and applies purchase results to those entries; each new
 * entry is seeded from a persisted "<sku>_purchased" flag. processPurchase maps a Play purchase to
 * an internal state, and updateProductState writes that state. It persists the purchased flag when
 * validity changes and notifies listeners only on a real change. getProductState also posts a
 * refresh request through the observer once the last details refresh is more than four hours old.
 * SkuSyncHandler reads pendingSkus to decide what to query and feeds results back through these
 * methods.
 */
package app.billing2;

import android.os.SystemClock;

import androidx.activity.j_2;

import com.android.billingclient.api.Purchase;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import callbacks.ActionRunnable;
import app.preference.PreferenceStore;
import app.headset.util.Logger;
import app.headset.util.MainThread;
import app.headset.util.ObserverList;

import java.util.ArrayList;
import java.util.HashMap;

// ═══════════════════════════════════════════════════════════════════════
// 购买状态管理层
// ═══════════════════════════════════════════════════════════════════════

/**
 * 管理各商品的当前购买状态。维护内存中的商品状态 Map，
 * 提供持久化存储，并负责将状态变化分发给注册的监听器。
 */
public final class PurchaseStateStore {

    public final ObserverList<ProductListener> listeners;
    public final PurchaseStateObserver billingManager;
    // 上次商品详情刷新的时间（elapsedRealtime）
    public long lastRefreshTime;
    // 内存缓存：商品 ID → ProductInfo
    public final HashMap productStates = new HashMap();
    // 待查询的商品 ID 列表，供 SkuSyncHandler 查询时使用
    public final ArrayList pendingSkus;
    // 持久化存储，记录商品是否已购买
    public final PreferenceStore preferences;

    /** 购买状态观察者接口。 */
    public interface PurchaseStateObserver {}

    public PurchaseStateStore(
            ObserverList<ProductListener> observerList,
            PurchaseStateObserver purchaseStateObserver) {
        this.listeners = observerList;
        this.billingManager = purchaseStateObserver;
        this.pendingSkus =
                new ArrayList();
        // All purchased flags live in one preference store named "billing_preference".
        this.preferences = new PreferenceStore("billing_preference");
    }

    /**
     * 从内存缓存获取商品信息，若不存在则创建（后续由 SkuDetails 到达后填充）。
     * 缓存中的数据将在后续更新到达后被覆盖。
     */
    public final ProductInfo getProductState(String sku) {
        // Entries are created lazily. An unseen SKU starts at state 3 if its persisted flag is
        // set, else -1 (unknown). It is cached, so later calls return the same object that updates
        // change.
        ProductInfo productInfo = (ProductInfo) productStates.get(sku);
        if (productInfo == null) {
            int state = isPurchased(sku) ? 3 : -1;
            productInfo = new ProductInfo(sku, state);
            productStates.put(sku, productInfo);
        }
        // 检查是否需要刷新（若距最近一次刷新超过 4 小时则触发刷新）
        if (SystemClock.elapsedRealtime() - lastRefreshTime
                > (4 * 60 * 60 * 1000)) {
            // lastRefreshTime starts at 0 and is set only by SkuSyncHandler.handleSkuDetails, so
            // until details arrive the check compares against time since boot (limit 14,400,000
            // ms). This method does not move lastRefreshTime, so every call past the limit posts
            // another j_2 task.
            MainThread mainThread = MainThread.getInstance();
            PurchaseStateObserver obj = this.billingManager;
            mainThread.post(new j_2(obj, 5));
        }
        return productInfo;
    }

    /** 从持久化存储读取指定商品是否已购买。 */
    public final boolean isPurchased(String sku) {
        // The key is the SKU plus "_purchased"; a missing key reads as false.
        return this.preferences.getBoolean(sku + "_purchased", false);
    }

    /** 仅读取缓存的商品状态。 */
    public final void refreshStates() {
        productStates.values();
        if (Logger.debugEnabled) {}
    }

    /**
     * 处理所有仍为「未知」状态（-1）且被列入待查询列表的商品，
     * 将它们标记为状态 0 并通知监听器。
     */
    public final void dispatchPendingSkus() {
        ArrayList arrayList = this.pendingSkus;
        int i = 0;
        // Only SKUs still at -1 become 0 and fire an ActionRunnable. SKUs that a purchase result
        // already set keep their state and send nothing.
        while (i < arrayList.size()) {
            Object obj = arrayList.get(i);
            i++;
            String str = (String) obj;
            ProductInfo productState = getProductState(str);
            if (productState.productState == -1) {
                // 标记为状态 0
                productState.productState = 0;
                ActionRunnable actionRunnable =
                        new ActionRunnable(
                                productState, 1);
                this.listeners.dispatchTo(actionRunnable);
            }
        }
    }

    // ── 状态更新 ──

    /**
     * 更新单个商品的购买状态，更新内存和持久化存储，
     * 并将变化分发给监听器。若新状态与当前状态相同则跳过。
     */
    public final void updateProductState(int i, String str, String str2) {
        ProductInfo productState = getProductState(str);
        // When the state is unchanged the method returns early: the token is not stored, nothing
        // is written and nothing is dispatched.
        if (productState.productState == i) {
            return;
        }
        productState.productState = i;
        productState.oldPurchaseToken = str2;
        // The persisted flag mirrors ProductInfo.isValid. It is written only when it differs from
        // the stored value, so repeated updates do not rewrite storage.
        boolean valid = productState.isValid();
        if (isPurchased(str) != valid) {
            this.preferences.putBoolean(str + "_purchased", valid);
        }
        com.airbnb.lottie.d_2 stateCallback =
                new com.airbnb.lottie.d_2(
                        productState, 3);
        this.listeners.dispatchTo(stateCallback);
    }

    /**
     * 根据原始 Google Play 购买状态处理单个购买记录。
     * 将 Google Play 状态映射到内部状态常量后委托给 {@link #applyPurchaseState}。
     */
    public final void processPurchase(Purchase purchase) {
        // A missing purchaseState reads as 1. Raw 4 maps to internal 2. Any other raw value maps
        // to 4 when acknowledged (a missing flag counts as acknowledged) or 3 when not, so raw 1
        // with "acknowledged": false gives 3.
        int purchaseState = purchase.c.optInt("purchaseState", 1);
        // 先映射 Google Play 购买状态，再确定应用到各 SKU 的内部状态
        int i = purchaseState != 4 ? 1 : 2;
        int internalState;
        if (i == 0) {
            internalState = 1;
        } else if (i == 1) {
            boolean acknowledged = purchase.c.optBoolean("acknowledged", true);
            internalState = acknowledged ? 4 : 3;
        } else if (i != 2) {
            if (Logger.debugEnabled) {}
            internalState = 0;
        } else {
            internalState = 2;
        }
        applyPurchaseState(purchase, internalState);
    }

    /** 将内部状态应用到从购买记录中获取的所有 SKU 上。 */
    public final void applyPurchaseState(Purchase purchase, int state) {
        // Every SKU in the purchase gets the same state and the purchase's token from b().
        for (String sku : (ArrayList<String>) purchase.a()) {
            updateProductState(state, sku, purchase.b());
        }
    }
}
