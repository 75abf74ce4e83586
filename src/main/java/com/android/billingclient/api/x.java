/*
 * Runs as a background task: it checks the connection, copies the listings of the type from
 * BillingClient, and posts result and list to the listener on the client's main-thread handler.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Queries the listings of the products of a type: once connected the listener gets an OK result
 * with the store's listings, else a disconnected result with none.
 */
public final class x implements Callable<Object> {
    public final d_2 client;
    public final String type;
    public final ArrayList skuList;
    public final n_2 listener;

    public x(d_2 client, String type, ArrayList skuList, n_2 listener) {
        this.client = client;
        this.type = type;
        this.skuList = skuList;
        this.listener = listener;
    }

    @Override
    public Object call() {
        final g_2 result = client.b() ? s_2.j : s_2.k;
        // The listings are copied into a new list, so the listener gets its own.
        final ArrayList details = client.b() ? new ArrayList(BillingClient.listSkuDetails(type, skuList)) : new ArrayList();
        client.d().post(new Runnable() {
            @Override
            public void run() {
                listener.c(result, details);
            }
        });
        // Always returns null; results reach the listener only through the posted callback.
        return null;
    }
}
