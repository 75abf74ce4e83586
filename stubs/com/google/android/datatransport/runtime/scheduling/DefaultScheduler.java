/*
 * Stand-in for Google's datatransport runtime (com.google.android.datatransport:transport-runtime),
 * which the app does not ship: only the members dispatch.BatchCriticalSection uses. Events are kept
 * in memory; nothing is uploaded.
 */
package com.google.android.datatransport.runtime.scheduling;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Stores events per transport context and marks the context as due for an upload.
 */
public final class DefaultScheduler {

    public final HashMap<TransportContext, List<EventInternal>> persisted = new HashMap<>();
    public final HashSet<TransportContext> scheduled = new HashSet<>();

    /**
     * The body of a schedule call, run under the synchronization guard: stores event for context
     * and schedules an upload. Returns null, as the guard's result is unused.
     */
    public static Object b(DefaultScheduler scheduler, TransportContext context, EventInternal event) {
        synchronized (scheduler) {
            List<EventInternal> events = scheduler.persisted.get(context);
            if (events == null) {
                events = new ArrayList<>();
                scheduler.persisted.put(context, events);
            }
            events.add(event);
            scheduler.scheduled.add(context);
        }
        return null;
    }
}
