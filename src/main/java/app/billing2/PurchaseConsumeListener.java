/*
 * Handles the response for one purchase of a batch: when the result's code a is 0, it marks the
 * purchase with state 4 in the owner's store, then shrinks the owner's pending set.
 */
package app.billing2;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.b_2;
import com.android.billingclient.api.g_2;

/**
 * Billing response callback for one purchase of a {@link SkuSyncHandler} batch.
 */
public final class PurchaseConsumeListener implements b_2 {

    public final SkuSyncHandler owner;
    public final Purchase purchase;

    public PurchaseConsumeListener(SkuSyncHandler owner, Purchase purchase) {
        this.owner = owner;
        this.purchase = purchase;
    }

    @Override
    public void a(g_2 result) {
        SkuSyncHandler o = owner;
        Purchase p = purchase;
        if (result.a == 0) {
            o.store.applyPurchaseState(p, 4);
        }
        // Removal happens whatever the result code, so a failed response still counts toward the
        // batch, and the last removal calls onSubsQueryDone.
        o.pendingTokens.remove(p);
        if (o.pendingTokens.isEmpty()) {
            o.onSubsQueryDone();
        }
    }
}
