/*
 * Holds every billing result as a shared constant, so the same outcome always yields the same
 * instance. Several share a code but differ only in message: all the -2 entries, and code 5 for d,
 * e and u. Code checks therefore go through field a; d_2.j does exactly that.
 */
package com.android.billingclient.api;

/**
 * The fixed billing results. Codes: 0 OK, -1 service disconnected, -2 feature not supported,
 * 3 billing unavailable, 5 developer error, 6 error, -3 timeout.
 */
public final class s_2 {
    public static final g_2 a = new g_2(6, "An internal error occurred.");
    /**
     * e0_2 hands this to a listing listener when the query times out.
     */
    public static final g_2 b = new g_2(-3, "Timeout communicating with service.");
    /**
     * d_2.c returns this even when connected, so purchase flows never start.
     */
    public static final g_2 c = new g_2(3, "Billing service unavailable on device.");
    public static final g_2 d = new g_2(5, "Client is already in the process of connecting to billing service.");
    public static final g_2 e = new g_2(5, "Invalid arguments: SKU type can't be empty.");
    /**
     * OK carries an empty message; d_2 and x return it whenever connected.
     */
    public static final g_2 j = new g_2(0, "");
    /**
     * Returned by calls made while not connected, and by r_2 when the service drops.
     */
    public static final g_2 k = new g_2(-1, "Service connection is disconnected.");
    public static final g_2 m = new g_2(-2, "Client does not support subscriptions.");
    public static final g_2 n = new g_2(-2, "Client does not support subscriptions update.");
    public static final g_2 o = new g_2(-2, "Client does not support price change confirmation.");
    public static final g_2 p = new g_2(-2, "Client does not support in-app messages.");
    public static final g_2 q = new g_2(-2, "Client does not support get purchase history.");
    public static final g_2 r = new g_2(-2, "Client does not support multi-item purchases.");
    public static final g_2 s = new g_2(-2, "Client does not support ProductDetails.");
    public static final g_2 t = new g_2(-2, "Client does not support alternative billing.");
    public static final g_2 u = new g_2(5, "Unknown feature.");
    public static final g_2 v = new g_2(-2, "Client does not support external offers.");
    public static final g_2 w = new g_2(-2, "Client does not support billing config.");
    public static final g_2 y = new g_2(-2, "Client does not support user choice billing.");

    /**
     * Constants only; nothing creates instances.
     */
    private s_2() {
    }
}
