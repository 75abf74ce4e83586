/*
 * Runs the two Google Play queries that fill PurchaseStateStore. querySubscriptions asks for owned
 * "subs" purchases; queryPendingSkus asks for "subs" details of every SKU in store.pendingSkus.
 * Each query has its own busy flag, set when it starts and cleared when its result is handled, so
 * calls made while one is running are ignored. Purchase results go through handlePurchases, which
 * updates states, registers products and sends acknowledgements. Detail results go through c and
 * handleSkuDetails, which copy listing fields into each ProductInfo. Once no acknowledgement is
 * tracked, onSubsQueryDone settles every pending SKU that is still unknown.
 */
package app.billing2;

import android.os.SystemClock;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.e0_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.k_2;
import com.android.billingclient.api.n_2;
import com.android.billingclient.api.s_2;
import com.android.billingclient.api.t_2;
import com.android.billingclient.api.x;
import com.google.android.gms.internal.play_billing.zzb;

import app.billing.BillingManager;
import app.billing.ProductEntry;
import app.billing.ProductInfo;
import app.billing.ProductRegistry;
import billinglog.BitUtils;
import app.headset.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

// ═══════════════════════════════════════════════════════════════════════
// SKU 信息管理层
// ═══════════════════════════════════════════════════════════════════════

/**
 * 处理商品详情查询和已购买查询。将响应数据处理并分发至
 * {@link PurchaseStateStore}。
 */
public final class SkuSyncHandler implements n_2 {

    public final PurchaseStateStore store;
    // SKU 详情查询进行中标志，防止并发查询
    public boolean skuQueryActive;
    // 已提交确认请求的购买记录，避免重复确认
    public final HashSet pendingTokens = new HashSet();
    /**
     * Set by querySubscriptions and cleared only in onSubsQueryDone.
     */
    public boolean subsQueryActive;

    public SkuSyncHandler(PurchaseStateStore purchaseStateStore) {
        this.store = purchaseStateStore;
    }

    // ── 回调实现 ──

    /** SKU 详情查询完成回调。 */
    public final void c(g_2 billingResult, ArrayList skuDetailsList) {
        // Details are handled only for code 0 with a non-empty list. Any other outcome passes
        // null, which only clears skuQueryActive.
        int responseCode = billingResult.a;
        if (Logger.debugEnabled) {}
        if (responseCode == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
            handleSkuDetails(skuDetailsList);
        } else {
            handleSkuDetails(null);
        }
    }

    /**
     * 处理购买记录列表：将已完成购买的状态写入 {@link PurchaseStateStore}，
     * 为其商品登记 {@link ProductEntry}，并确认尚未确认的购买。
     * 本次没有已完成购买的待查询商品标记为状态 1。
     */
    public final void handlePurchases(List<Purchase> list) {
        // The registry comes from the BillingManager singleton, so BillingManager must already
        // exist when purchases arrive.
        ProductRegistry registry = BillingManager.getInstance().registry;
        // 存储待处理的 SKU 列表的临时副本。
        // 对于有已完成购买的 SKU，从副本中移除；处理结束后剩余的 SKU 即为没有已完成购买的 SKU
        ArrayList arrayList = new ArrayList(this.store.pendingSkus);

        Iterator<Purchase> it = list.iterator();
        while (it.hasNext()) {
            Purchase purchase = it.next();
            // A missing purchaseState reads as 1. Only 4 is treated as still in progress.
            int purchaseState = purchase.c.optInt("purchaseState", 1);
            if (purchaseState != 4) {
                // 已完成的购买，将其应用到状态存储
                this.store.processPurchase(purchase);
                // 标记该购买中的所有商品为已处理（从待处理列表中移除）
                arrayList.removeAll(purchase.a());

                // 为购买中的商品登记 ProductEntry
                for (String productId : (ArrayList<String>) purchase.a()) {
                    // Existing entries are kept; only missing product IDs get a fresh
                    // ProductEntry.
                    if (registry.products.get(productId) == null) {
                        registry.products.put(productId, new ProductEntry());
                    }
                }

                // 对未确认的购买，将其添加到待处理集合以避免重复提交。
                boolean acknowledged = purchase.c.optBoolean("acknowledged", true);

                // Because acknowledged defaults to true, only purchases that explicitly carry
                // false are acknowledged.
                if (!acknowledged && !this.pendingTokens.contains(purchase)) {
                    BillingConnectionManager connection =
                            BillingManager.getInstance().connector;
                    // When the client is not connected, the purchase is skipped without being
                    // tracked, so a later call with the same purchase can try again.
                    if (!connection.isConnected()) {
                        continue;
                    }
                    // 追踪后再发起确认请求
                    this.pendingTokens.add(purchase);
                    new com.android.billingclient.api.a_2.a_3();

                    String purchaseToken = purchase.b();
                    // A null token throws IllegalArgumentException out of handlePurchases, so the
                    // rest of the list and the state-1 pass below do not run.
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    com.android.billingclient.api.a_2 acknowledgeParams =
                            new com.android.billingclient.api.a_2();
                    acknowledgeParams.a = purchaseToken;
                    com.android.billingclient.api.d_2 billingClient =
                            connection.getBillingClient();
                    PurchaseConsumeListener l = new PurchaseConsumeListener(this, purchase);
                    // The acknowledgement goes out through billingClient.a. Its result goes to a
                    // PurchaseConsumeListener built with this handler and the purchase.
                    billingClient.a(acknowledgeParams, l);
                }
            } else {
                // In-progress purchases update state only. Their SKUs stay in the copy, they get
                // no ProductEntry and no acknowledgement is sent.
                this.store.processPurchase(purchase);
            }
        }

        // 将本次查询中没有已完成购买的 SKU 标记为状态 1。
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            // Each leftover pending SKU gets state 1 with no token. updateProductState ignores
            // SKUs already at 1.
            this.store.updateProductState(1, (String) it2.next(), null);
        }

        // With an acknowledgement still tracked, subsQueryActive stays set when this method
        // returns.
        if (this.pendingTokens.isEmpty()) {
            onSubsQueryDone();
        }
    }

    /**
     * 处理 SKU 详情查询结果：将返回的商品信息更新到 store 缓存，
     * 并通知监听器状态变化。
     */
    public final void handleSkuDetails(ArrayList skuDetailsList) {
        if (Logger.debugEnabled) {}
        // Every path that ends a details query comes here, including empty and failed ones.
        // Clearing skuQueryActive first lets a new query start even when the list is null.
        this.skuQueryActive = false;
        if (skuDetailsList != null) {
            PurchaseStateStore purchaseStateStore = this.store;
            // The refresh time is set only for a non-null list. This is what stops getProductState
            // from posting its four-hour refresh.
            purchaseStateStore.lastRefreshTime = SystemClock.elapsedRealtime();
            Iterator it = skuDetailsList.iterator();
            while (it.hasNext()) {
                SkuDetails skuDetails = (SkuDetails) it.next();
                // Entries are keyed by the raw JSON productId. getProductState creates the entry
                // if it is new.
                String skuId = skuDetails.b.optString("productId");
                ProductInfo productState = purchaseStateStore.getProductState(skuId);
                if (Logger.debugEnabled) {}
                // Details equal to the stored ones skip copying and notification, so a repeated
                // query fires ProductUpdateCallback only for listings that changed.
                if (!skuDetails.equals(productState.skuDetails)) {
                    productState.skuDetails = skuDetails;
                    productState.type = skuDetails.a();
                    JSONObject jSONObject = skuDetails.b;
                    productState.title = jSONObject.optString("title");
                    productState.description = jSONObject.optString("description");
                    // Missing strings become "" and a missing price becomes 0. Prices are in
                    // micros, so 1990000 means 1.99 in price_currency_code.
                    productState.priceAmountMicros = jSONObject.optLong("price_amount_micros");
                    productState.billingPeriod = jSONObject.optString("subscriptionPeriod");
                    productState.priceCurrencyCode = jSONObject.optString("price_currency_code");
                    productState.priceFormatted = jSONObject.optString("price");
                    productState.freeTrialPeriod = jSONObject.optString("freeTrialPeriod");
                    ProductUpdateCallback productUpdateCallback =
                            new ProductUpdateCallback(productState);
                    purchaseStateStore.listeners.dispatchTo(productUpdateCallback);
                }
            }
            purchaseStateStore.refreshStates();
        }
    }

    /** 标记订阅查询为完成并分发待处理 SKU。 */
    public final void onSubsQueryDone() {
        this.subsQueryActive = false;
        // Pending SKUs still at -1 become 0. SKUs that a purchase result set are left as they are.
        this.store.dispatchPendingSkus();
        if (Logger.debugEnabled) {}
    }

    /** 为待查询的 SKU 触发 SKU 详情查询。 */
    public final void queryPendingSkus() {
        // A query already running makes this call a no-op.
        if (this.skuQueryActive) {
            if (Logger.debugEnabled) {}
        } else {
            this.skuQueryActive = true;
            PurchaseStateStore purchaseStateStore = this.store;
            // An empty pending list finishes at once through handleSkuDetails(null), which clears
            // the flag just set.
            if (!!purchaseStateStore.pendingSkus.isEmpty()) {
                handleSkuDetails(null);
            } else {
                ArrayList skuList =
                        new ArrayList(
                                purchaseStateStore.pendingSkus);

                // Throws NullPointerException when the connector has no client yet.
                com.android.billingclient.api.d_2 billingClient =
                        BillingManager.getInstance().connector.getBillingClient();

                t_2 eventLogger;
                g_2 result;
                int eventCode;
                // A client that is not ready yields s_2.k with event code 2, and no request is
                // sent.
                if (!billingClient.b()) {
                    eventLogger = billingClient.f;
                    result = s_2.k;
                    eventCode = 2;
                } else if (TextUtils.isEmpty("subs")) {
                    zzb.zzj("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    eventLogger = billingClient.f;
                    result = s_2.e;
                    eventCode = 49;
                } else {
                    // h runs the x query with a 30000 ms timeout and an e0_2 fallback on
                    // billingClient.d(). A non-null return means the request is in flight, and its
                    // result arrives later through c.
                    if (billingClient.h(
                                    new x(billingClient, "subs", skuList, this),
                                    30000L,
                                    new e0_2(billingClient, this, 0),
                                    billingClient.d())
                            != null) {
                        return;
                    }
                    // Otherwise the failure result comes from billingClient.f() and is logged with
                    // code 25.
                    result = billingClient.f();
                    eventLogger = billingClient.f;
                    eventCode = 25;
                }
                eventLogger.a(BitUtils.createEventWithResult(eventCode, 8, result));
                // Each synchronous failure ends in c with a null list, which clears
                // skuQueryActive.
                c(result, null);
            }
        }
    }

    /** 向 Google Play 查询活跃的订阅购买记录。 */
    public final void querySubscriptions() {
        // A subscription query already running makes this call a no-op.
        if (!this.subsQueryActive) {
            this.subsQueryActive = true;
            // With no pending SKUs there is nothing to match, so the query finishes immediately.
            if (!!this.store.pendingSkus.isEmpty()) {
                onSubsQueryDone();
                return;
            }
            BillingConnectionManager connectionManager =
                    BillingManager.getInstance().connector;
            // When isFeatureSupported returns false, including for a client that is not ready, the
            // query is skipped and finished the same way.
            if (!connectionManager.isFeatureSupported("subscriptions")) {
                onSubsQueryDone();
                return;
            }
            connectionManager.getBillingClient().i("subs", new k_2() {
                @Override
                public final void a(g_2 billingResult, List<Purchase> purchaseList) {
                    int responseCode = billingResult.a;
                    // A non-zero response finishes without touching any state. Code 0 goes to
                    // handlePurchases, which calls onSubsQueryDone itself once no acknowledgement
                    // is tracked.
                    if (responseCode != 0) {
                        if (Logger.debugEnabled) {}
                        onSubsQueryDone();
                    } else {
                        handlePurchases(purchaseList);
                    }
                }
            });
        }
    }
}
