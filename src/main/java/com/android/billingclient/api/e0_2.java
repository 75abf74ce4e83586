/*
 * Acts as a listing query's timeout task: it logs "timeout:" plus the kind to the client's failure
 * log, then answers the listener with the timeout result.
 */
package com.android.billingclient.api;

/** Runs when a listing query timed out: the listener gets the timeout result and no list. */
public final class e0_2 implements Runnable {
    public final d_2 client;
    public final n_2 listener;
    public final int kind;

    public e0_2(d_2 client, n_2 listener, int kind) {
        this.client = client;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        client.f.a("timeout:" + kind);
        // A null list, not an empty one, marks the failure.
        listener.c(s_2.b, null);
    }
}
