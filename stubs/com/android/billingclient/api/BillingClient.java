/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves, and
 * for the Play Store's answers to it: the store lists each product asked for, at one plain price,
 * and no purchase, so every user is unpaid and every purchase check stays in force. Only a test
 * may add a purchase, through BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Base of the billing client: answers for the store (its listings, and no purchase in the app). */
public abstract class BillingClient {
    private static final List<Purchase> TEST_PURCHASES = new ArrayList<>();

    /** For tests only: makes the client list this purchase. */
    public static synchronized void addTestPurchase(Purchase purchase) {
        TEST_PURCHASES.add(purchase);
    }

    /** For tests only: forgets the purchases added by addTestPurchase. */
    public static synchronized void clearTestPurchases() {
        TEST_PURCHASES.clear();
    }

    /**
     * The store's listings of the asked products of a type: each one's id and type, the id as
     * its title, and the same plain price for every product.
     */
    public static List<SkuDetails> listSkuDetails(String type, List<String> productIds) {
        // Listings are built locally and returned at once, whereas the library asks the Play Store
        // asynchronously and returns its real titles and prices.
        List<SkuDetails> listings = new ArrayList<>();
        for (String productId : productIds) {
            try {
                listings.add(new SkuDetails(new JSONObject().put("productId", productId).put("type", type)
                        .put("title", productId).put("price", "1.00").put("price_amount_micros", 1000000L)
                        .put("price_currency_code", "XXX").toString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return listings;
    }

    /** The purchases of the user: none, unless a test added some. */
    public static synchronized List<Purchase> listPurchases() {
        // Purchases come only from TEST_PURCHASES and are returned as a copy, unlike the library,
        // which asks the Play Store.
        return new ArrayList<>(TEST_PURCHASES);
    }
}
