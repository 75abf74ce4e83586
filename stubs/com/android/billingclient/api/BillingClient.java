/*
 * Stand-in for Google Play Billing (com.android.billingclient.api), which no registry serves:
 * the client lists no purchase, so every user is unpaid and every purchase check stays in force.
 * Only a test may add a purchase, through BillingClient.addTestPurchase.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

/** Base of the billing client: holds the purchases the store would list (none in the app). */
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

    /** The purchases of the user: none, unless a test added some. */
    public static synchronized List<Purchase> listPurchases() {
        return new ArrayList<>(TEST_PURCHASES);
    }
}
