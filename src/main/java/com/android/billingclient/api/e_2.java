/*
 * Receives the outcome each time the billing connection is set up or lost.
 */
package com.android.billingclient.api;

/** Told the result of setting up the billing connection. */
public interface e_2 {
    void d(g_2 result);
}
