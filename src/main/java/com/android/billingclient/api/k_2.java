/*
 * Receives a purchase query's result and list, on the main thread.
 */
package com.android.billingclient.api;

import java.util.List;

/** Told the purchases a query found. */
public interface k_2 {
    void a(g_2 result, List<Purchase> purchases);
}
