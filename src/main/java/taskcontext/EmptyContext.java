/*
 * The singleton context with no elements. Lookups give null, fold returns its initial value
 * unchanged, plus returns the other context itself and minusKey returns this.
 */
package taskcontext;

/**
 * The context without elements.
 */
public final class EmptyContext implements TaskContext {

    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public <E extends Element> E get(Key<E> key) {
        return null;
    }

    @Override
    public <R> R fold(R initial, FoldOperation operation) {
        return initial;
    }

    @Override
    public TaskContext plus(TaskContext other) {
        // No new context is built; the result is other itself.
        return other;
    }

    @Override
    public TaskContext minusKey(Key<?> key) {
        return this;
    }

    @Override
    public String toString() {
        return "EmptyContext";
    }
}
