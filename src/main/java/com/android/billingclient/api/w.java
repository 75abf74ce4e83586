/*
 * Handles the store's purchase broadcasts. On each one it ignores the intent's contents and passes
 * BillingClient's current purchase list to the listener. A null listener drops every broadcast.
 */
package com.android.billingclient.api;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import receivers.ReceiverRegistry;

/**
 * Receives the store's purchase broadcasts and hands the purchases it lists to the purchases
 * listener; c tells whether it is registered, d holds the receiver and its context.
 */
public final class w extends android.content.BroadcastReceiver {
    public final l_2 listener;
    public boolean c;
    public final ReceiverRegistry d;

    public w(Context context, l_2 listener) {
        this.listener = listener;
        // The registry is built around this receiver and the given context.
        this.d = new ReceiverRegistry(this, context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) {
            return;
        }
        List<Purchase> purchases = BillingClient.listPurchases();
        listener.e(purchases);
    }
}
