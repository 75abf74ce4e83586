/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves, and
 * for the Play Store's answers to it: the store lists each product asked for, at one plain price,
 * and no purchase, so every user is unpaid and every purchase check stays in force. Only a test
 * may add a purchase, through BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as the store reports it: its JSON data and signature. */
public class Purchase {
    /** The original JSON text. */
    public final String a;
    public final String b2;
    /** The parsed JSON data (productIds, purchaseToken, purchaseState, acknowledged, ...). */
    public final JSONObject c;

    public Purchase(String json, String signature) throws JSONException {
        this.a = json;
        this.b2 = signature;
        this.c = new JSONObject(json);
    }

    /** The product ids of the purchase. */
    public ArrayList<String> a() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray ids = c.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.optString(i));
            }
        } else if (c.has("productId")) {
            list.add(c.optString("productId"));
        }
        return list;
    }

    /** The purchase token. */
    public String b() {
        return c.optString("token", c.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return a;
    }

    public String getSignature() {
        return b2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Purchase && a.equals(((Purchase) o).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
