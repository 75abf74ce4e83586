/*
 * Holds one immutable billing result; s_2 supplies the shared instances.
 */
package com.android.billingclient.api;

/** The result of a billing call: a response code (0 is OK) and a debug message. */
public final class g_2 {
    public final int a;
    public final String b;

    public g_2(int code, String message) {
        this.a = code;
        this.b = message;
    }

    @Override
    public String toString() {
        // Gives a readable form for logs, e.g. "Response Code: -1, Debug Message: ...".
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
