/*
 * Stand-in for Google's datatransport runtime (com.google.android.datatransport:transport-runtime),
 * which the app does not ship: only the members dispatch.BatchCriticalSection uses.
 */
package com.google.android.datatransport.runtime.synchronization;

/**
 * Runs blocks of work on the event store one at a time.
 */
public final class SynchronizationGuard {

    /**
     * A block run under the guard.
     */
    public interface CriticalSection<T> {
        T execute();
    }

    public synchronized <T> T runCriticalSection(CriticalSection<T> section) {
        return section.execute();
    }
}
