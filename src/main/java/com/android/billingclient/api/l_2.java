/*
 * Receives the purchase list after each purchase broadcast from the store.
 */
package com.android.billingclient.api;

import java.util.List;

/** Told of purchases the store reported as updated. */
public interface l_2 {
    void e(List purchases);
}
