/*
 * Carries the purchase token to acknowledge; d_2 rejects a null or empty one.
 */
package com.android.billingclient.api;

/** The parameters of acknowledging a purchase: its token. */
public final class a_2 {
    public String a;

    /** Builder form of the parameters; the token is set on the parameters directly. */
    public static final class a_3 {
    }
}
