/*
 * Both setters write through future.delegate. They return false while future is null or when the
 * future is already done.
 */
package futures;

/**
 * The side of a CompleterFuture that completes it. tag describes the source of the value, for
 * messages.
 */
public final class FutureCompleter<V> {

    public CompleterFuture<V> future;
    public Object tag;

    public boolean set(V value) {
        // Reads future once, so a concurrent reassignment cannot split the null check from the
        // write.
        CompleterFuture<V> target = future;
        return target != null && target.delegate.set(value);
    }

    public boolean setException(Throwable exception) {
        CompleterFuture<V> target = future;
        return target != null && target.delegate.setException(exception);
    }
}
