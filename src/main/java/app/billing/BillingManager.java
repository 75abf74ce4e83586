/*
 * Process-wide singleton that coordinates subscription purchases. It owns the listener list, a
 * PurchaseStateStore holding per-product state, a connection manager and a product registry. It
 * lazily creates a SkuSyncHandler over the same store. connect must run before purchase can act,
 * because purchase does nothing while that handler is null. purchase reads the product's details,
 * and for an upgrade the old product's token, then builds launch parameters and passes them with
 * the activity to the object returned by getBillingClient.
 */
package app.billing;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f;
import com.prisario.base.activity.BActivity;

import java.util.ArrayList;

import app.billing2.BillingConnectionManager;
import app.billing2.PurchaseStateStore;
import app.billing2.SkuSyncHandler;
import app.headset.util.ObserverList;
import app.util.AppUtils;

public final class BillingManager implements BillingConnectionManager.ConnectionListener,
        PurchaseStateStore.PurchaseStateObserver {

    public static volatile BillingManager instance;

    /**
     * Shared with the PurchaseStateStore, which receives it in the constructor.
     */
    public final ObserverList<ProductListener> listeners = new ObserverList<>();

    /**
     * 购买状态管理器
     */
    public final PurchaseStateStore skuLoader;

    public final ProductRegistry registry;

    /**
     * BillingClient连接管理器
     */
    public final BillingConnectionManager connector;

    /**
     * SkuDetails信息获取处理器
     */
    public SkuSyncHandler client;

    public boolean initialized;

    public BillingManager() {
        // The store gets both the listener list and this manager as its observer, and the
        // connector gets this manager as its listener.
        this.skuLoader = new PurchaseStateStore(listeners, this);
        this.connector = new BillingConnectionManager(this);
        this.registry = new ProductRegistry();
    }

    /**
     * 获取单例的BillingManager
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 购买商品
     *
     * @param oldProductId old product id
     * @param productId    purchase product id
     */
    public final void purchase(BActivity activity, String oldProductId, String productId) {
        // Nothing happens if the store already marks the product purchased, or if connect has not
        // yet created the handler.
        if (!skuLoader.isPurchased(productId) && this.client != null) {
            BillingConnectionManager connector = getInstance().connector;
            if (!connector.isConnected()) {
                // When disconnected, the purchase is dropped for this call and cancelRetry is the
                // only action taken.
                connector.cancelRetry();
            } else {
                SkuSyncHandler processor = this.client;
                PurchaseStateStore skuLoader = processor.store;
                ProductInfo prod = skuLoader.getProductState(productId);
                if (prod.skuDetails == null) {
                    // Without SkuDetails there is nothing to launch, so the user is sent to the
                    // subscription settings for that product instead.
                    AppUtils.openSubscriptionSettings(activity, productId);
                } else {
                    String oldPurchaseToken = null;
                    if (oldProductId != null) {
                        ProductInfo old = skuLoader.getProductState(oldProductId);
                        // oldPurchaseToken stays null when no old product is given, which skips
                        // the upgrade block below.
                        oldPurchaseToken = old.oldPurchaseToken;
                    }
                    f.a_2 params = new f.a_2();
                    SkuDetails skuDetails = prod.skuDetails;
                    ArrayList skuList = new ArrayList();
                    skuList.add(skuDetails);
                    params.a = skuList;
                    if (oldPurchaseToken != null) {
                        // TextUtils.isEmpty(null) is true, so hasOldOrigin is always false and
                        // hasOldToken reduces to a non-empty token check. The first throw cannot
                        // fire, and an empty token "" reaches the second, which throws
                        // IllegalArgumentException.
                        boolean hasOldToken = !TextUtils.isEmpty(oldPurchaseToken) || !TextUtils.isEmpty(null);
                        boolean hasOldOrigin = !TextUtils.isEmpty(null);
                        if (hasOldToken && hasOldOrigin) {
                            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) "
                                    + "or original external transaction id, not both.");
                        }
                        if (!hasOldToken && !hasOldOrigin) {
                            throw new IllegalArgumentException(
                                    "Old SKU purchase information(token/id) or original external transaction id must be provided.");
                        }
                        f.c_2 oldProduct = new f.c_2();
                        oldProduct.a = oldPurchaseToken;
                        // Both modes are fixed at 0 and the remaining field at null. The values
                        // are then copied into a second object that is attached to params.
                        int prationMode = 0;
                        oldProduct.d = prationMode;
                        int deferredMode = 0;
                        oldProduct.c = deferredMode;
                        oldProduct.b = null;
                        f.c_2.a_2 oldBuilder = new f.c_2.a_2();
                        oldBuilder.a = oldProduct.a;
                        oldBuilder.d = oldProduct.c;
                        oldBuilder.e = oldProduct.d;
                        oldBuilder.b = oldProduct.b;
                        params.b = oldBuilder;
                    }
                    connector.getBillingClient().c(activity, params.a());
                }
            }
        }
    }

    public final void connect() {
        if (this.client == null) {
            // The handler is created once and reused, but every connect call reruns both queries.
            this.client = new SkuSyncHandler(this.skuLoader);
        }
        this.client.querySubscriptions();
        this.client.queryPendingSkus();
    }
}
