/*
 * Stand-in for Google's datatransport runtime (com.google.android.datatransport:transport-runtime),
 * which the app does not ship: only the members dispatch.BatchCriticalSection uses.
 */
package com.google.android.datatransport.runtime;

/**
 * One event to send: its transport name, payload and time.
 */
public final class EventInternal {

    public final String transportName;
    public final byte[] payload;
    public final long eventMillis;

    public EventInternal(String transportName, byte[] payload, long eventMillis) {
        this.transportName = transportName;
        this.payload = payload;
        this.eventMillis = eventMillis;
    }
}
