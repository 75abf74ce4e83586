/*
 * Stand-in for Google's datatransport runtime (com.google.android.datatransport:transport-runtime),
 * which the app does not ship: only the members dispatch.BatchCriticalSection uses.
 */
package com.google.android.datatransport.runtime;

/**
 * Where events go: a backend name and a priority.
 */
public final class TransportContext {

    public final String backendName;
    public final int priority;

    public TransportContext(String backendName, int priority) {
        this.backendName = backendName;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TransportContext)) {
            return false;
        }
        TransportContext other = (TransportContext) o;
        return priority == other.priority && (backendName == null ? other.backendName == null : backendName.equals(other.backendName));
    }

    @Override
    public int hashCode() {
        return (backendName == null ? 0 : backendName.hashCode()) * 31 + priority;
    }
}
