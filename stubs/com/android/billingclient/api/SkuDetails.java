/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves, and
 * for the Play Store's answers to it: the store lists each product asked for, at one plain price,
 * and no purchase, so every user is unpaid and every purchase check stays in force. Only a test
 * may add a purchase, through BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's store listing: its JSON data (productId, type, title, price, ...). */
public class SkuDetails {
    public final String a2;
    public final JSONObject b;

    public SkuDetails(String json) throws JSONException {
        this.a2 = json;
        this.b = new JSONObject(json);
    }

    /** The product type, "subs" or "inapp". */
    public String a() {
        return b.optString("type");
    }

    public String getOriginalJson() {
        return a2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SkuDetails && a2.equals(((SkuDetails) o).a2);
    }

    @Override
    public int hashCode() {
        return a2.hashCode();
    }
}
