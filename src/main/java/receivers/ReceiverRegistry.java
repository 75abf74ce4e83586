/*
 * Fixed pair of untyped references, receiver and context, set once in the constructor.
 */
package receivers;

/** Pairs a broadcast receiver with the context it is registered with. */
public final class ReceiverRegistry {
    public final Object receiver;
    public final Object context;

    public ReceiverRegistry(Object receiver, Object context) {
        this.receiver = receiver;
        this.context = context;
    }
}
