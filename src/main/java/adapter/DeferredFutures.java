/*
 * Holds no state and cannot be instantiated. The private constructor is its only member.
 */
package adapter;

/**
 * Names the source of futures made from deferred tasks (MediaHelper.asListenableFuture).
 */
public final class DeferredFutures {

    private DeferredFutures() {
    }
}
