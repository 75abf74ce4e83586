/*
 * A single volatile field holds the state: null while pending, then a value, the NULL marker or a
 * Failure. Each completion swaps null for its state by compare-and-set, so the first of set,
 * setException and cancel wins and later calls return false. The winner then wakes waiters with
 * notifyAll on the future's monitor, the same monitor that get waits on.
 */
package futures;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * A Future that is completed once from outside: with a value, with a Failure, or by cancel.
 */
public class SettableFutureBase<V> implements Future<V> {

    /**
     * Sets a future's value atomically.
     */
    public static final AtomicHelper ATOMIC_HELPER = new AtomicHelper();

    /**
     * Stands for a null result, because a null in value means the future is not done.
     */
    private static final Object NULL = new Object();

    /**
     * This field must keep its name and its Object type, because the updater in AtomicHelper finds
     * it by the string "value".
     */
    volatile Object value;

    /**
     * The state of a future that failed.
     */
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }

    public static final class AtomicHelper {
        private static final AtomicReferenceFieldUpdater<SettableFutureBase, Object> UPDATER =
                AtomicReferenceFieldUpdater.newUpdater(SettableFutureBase.class, Object.class, "value");

        /**
         * Sets future's state to update if it is still expect.
         */
        public boolean casValue(SettableFutureBase<?> future, Object expect, Object update) {
            return UPDATER.compareAndSet(future, expect, update);
        }
    }

    /**
     * Wakes the threads waiting in get.
     */
    public static void complete(SettableFutureBase<?> future) {
        synchronized (future) {
            future.notifyAll();
        }
    }

    public boolean set(V newValue) {
        // Example: set(null) stores NULL, and a second set(x) then finds a non-null value and
        // returns false.
        if (ATOMIC_HELPER.casValue(this, null, newValue == null ? NULL : newValue)) {
            complete(this);
            return true;
        }
        return false;
    }

    public boolean setException(Throwable exception) {
        if (ATOMIC_HELPER.casValue(this, null, new Failure(exception))) {
            complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A cancellation is only a Failure holding a CancellationException, so setException with
        // such an exception also reads as cancelled.
        if (ATOMIC_HELPER.casValue(this, null, new Failure(new CancellationException("Future.cancel() was called.")))) {
            complete(this);
            return true;
        }
        return false;
    }

    @Override
    public boolean isCancelled() {
        Object state = value;
        return state instanceof Failure && ((Failure) state).exception instanceof CancellationException;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        // The check runs under the monitor that complete notifies on, so a completion between the
        // check and the wait cannot be missed; the loop also covers spurious wakeups.
        synchronized (this) {
            while (value == null) {
                wait();
            }
        }
        return report(value);
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (value == null) {
                // The remaining time is recomputed after each wakeup, so several wakeups still end
                // at the original deadline.
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    throw new TimeoutException();
                }
                TimeUnit.NANOSECONDS.timedWait(this, left);
            }
        }
        return report(value);
    }

    private V report(Object state) throws ExecutionException {
        if (state instanceof Failure) {
            Throwable exception = ((Failure) state).exception;
            // A cancellation is rethrown as it is; other failures are wrapped in
            // ExecutionException.
            if (exception instanceof CancellationException) {
                throw (CancellationException) exception;
            }
            throw new ExecutionException(exception);
        }
        return state == NULL ? null : (V) state;
    }
}
