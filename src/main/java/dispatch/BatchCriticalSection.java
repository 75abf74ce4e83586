/*
 * Holds three objects whose meaning depends on which interface is called. execute treats them as a
 * scheduler, a transport context and an event and schedules that event. test treats them as a
 * running counter, a matcher and a second counter.
 */
package dispatch;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

import java.util.concurrent.atomic.AtomicInteger;

import playqueue.PlayQueue;

import app.headset.util.CollectionUtils;

public final /* synthetic */ class BatchCriticalSection implements SynchronizationGuard.CriticalSection, CollectionUtils.CollectionPredicate {
    public final /* synthetic */ Object f$0;
    public final /* synthetic */ Object f$1;
    public final /* synthetic */ Object f$2;

    public BatchCriticalSection(Object obj, Object obj2, Object obj3) {
        this.f$0 = obj;
        this.f$1 = obj2;
        this.f$2 = obj3;
    }

    @Override // com.google.android.datatransport.runtime.synchronization.SynchronizationGuard.CriticalSection
    public final Object execute() {
        ((DefaultScheduler) this.f$0).schedule((TransportContext) this.f$1, (EventInternal) this.f$2, error -> { });
        return null;
    }

    @Override // app.headset.util.CollectionUtils.CollectionPredicate
    public final boolean test(Object obj) {
        AtomicInteger counter = (AtomicInteger) this.f$0;
        PlayQueue.Matcher2 predicate = (PlayQueue.Matcher2) this.f$1;
        AtomicInteger remainingUntilCheckpoint = (AtomicInteger) this.f$2;
        // Each call matches at the running index in f$0 and then increments it.
        // remainingUntilCheckpoint drops only for a match at an index no higher than its current
        // value. Example: it starts at 2, matches at indices 0 and 1 take it to 1 and then 0, and
        // a match at index 2 leaves it at 0 because 2 > 0.
        int callIndex = counter.get();
        boolean matched = predicate.matches(callIndex, obj);
        if (matched && callIndex <= remainingUntilCheckpoint.get()) {
            remainingUntilCheckpoint.decrementAndGet();
        }
        counter.incrementAndGet();
        return matched;
    }
}
