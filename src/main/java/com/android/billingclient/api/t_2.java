/*
 * Collects billing diagnostic events in two lists that only grow. Both adders lock the instance,
 * so calls from several threads don't interleave.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

/** Keeps the billing client's diagnostic events: failures through a, successes through b. */
public final class t_2 {
    public final ArrayList failures = new ArrayList();
    public final ArrayList successes = new ArrayList();

    /**
     * Callers pass strings such as "timeout:2" or "launchBillingFlow:3".
     */
    public synchronized void a(Object event) {
        failures.add(event);
    }

    public synchronized void b(Object event) {
        successes.add(event);
    }
}
