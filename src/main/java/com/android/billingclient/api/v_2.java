/*
 * Shares a one-way cancel flag between a task and whoever stops it; once set, it is never cleared.
 */
package com.android.billingclient.api;

/**
 * A cancel flag shared between a task and whoever may stop it: a() cancels, b() tells whether it
 * was cancelled. The number given to the constructor is its starting state (0 not cancelled).
 */
public final class v_2 {
    /**
     * volatile so a cancel made on another thread is seen at the task's next check.
     */
    private volatile boolean cancelled;

    public v_2(int state) {
        this.cancelled = state != 0;
    }

    public void a() {
        cancelled = true;
    }

    public boolean b() {
        return cancelled;
    }
}
