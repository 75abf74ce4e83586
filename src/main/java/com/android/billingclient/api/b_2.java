/*
 * Receives the fixed result of acknowledging one purchase.
 */
package com.android.billingclient.api;

/** Told the result of acknowledging a purchase. */
public interface b_2 {
    void a(g_2 result);
}
