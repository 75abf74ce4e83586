/*
 * Receives a listing query's result, with an empty list when disconnected.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Told the product listings a query found; the list is null on failure. */
public interface n_2 {
    void c(g_2 result, ArrayList skuDetailsList);
}
