/*
 * A LinkedBlockingQueue whose insert methods first remove an element equal to the new one.
 * Re-adding an element that is already queued therefore moves it to the tail instead of queueing
 * it twice.
 */
package app.threads;

import java.util.Collection;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Removes an equal element before inserting, so each element is queued at most once.
public final class UniqueBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public UniqueBlockingQueue() {
    }

    @Override
    public final boolean add(E object) {
        // Matching uses equals, so E needs a fitting equals. With the default constructor the
        // capacity is Integer.MAX_VALUE, so the insert after the removal does not fail for lack of
        // room.
        remove(object);
        return super.add(object);
    }

    @Override
    public final boolean addAll(Collection<? extends E> c) {
        // Every queued element equal to any element of c is dropped first. Duplicates inside c
        // itself are still all added.
        removeAll(c);
        return super.addAll(c);
    }

    @Override
    public final boolean offer(E object) {
        remove(object);
        return super.offer(object);
    }

    @Override
    public final boolean offer(E object, long timeout, TimeUnit timeUnit) throws InterruptedException {
        // With unbounded capacity this offer returns at once instead of waiting for the timeout.
        remove(object);
        return super.offer(object, timeout, timeUnit);
    }

    @Override
    public final void put(E object) throws InterruptedException {
        remove(object);
        super.put(object);
    }
}
