/*
 * One half of a pair with FutureCompleter. Every Future method forwards to delegate, a
 * SettableFutureBase, and the completer writes into that same delegate, so reads and completion
 * share one state. Its toString shows the completer's tag.
 */
package futures;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The Future handed out to callers; its completer sets the result.
 */
public final class CompleterFuture<V> implements Future<V> {

    public final FutureCompleter<V> completer;
    /**
     * toString reads completer on each call, so it sees the field that the constructor assigns
     * after this initializer has run.
     */
    public final SettableFutureBase<V> delegate = new SettableFutureBase<V>() {
        @Override
        public String toString() {
            Object tag = completer.tag;
            // A Class tag prints as its name; any other tag prints through its own toString.
            return "tag=[" + (tag instanceof Class ? ((Class) tag).getName() : tag) + "]";
        }
    };

    public CompleterFuture(FutureCompleter<V> completer) {
        this.completer = completer;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // The delegate ignores mayInterruptIfRunning; cancel only stores a cancellation failure.
        return delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
