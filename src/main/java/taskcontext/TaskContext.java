/*
 * Defines the immutable context model. A context is a keyed set of elements, and each Element is
 * itself a one-element context. Combining contexts goes through CombinedContext, and EmptyContext
 * stands for no elements. Keys are compared by identity, so each key type keeps one shared
 * instance.
 */
package taskcontext;

/**
 * The settings a task runs with: a set of elements, at most one per key (its job, its dispatcher,
 * handlers and so on). Contexts are immutable; plus gives a new one.
 */
public interface TaskContext {

    /**
     * The element stored under key, or null.
     */
    <E extends Element> E get(Key<E> key);

    /**
     * Runs operation over the elements from left to right, starting from initial.
     */
    <R> R fold(R initial, FoldOperation operation);

    /**
     * This context with the elements of other added; other's element wins for a shared key.
     */
    TaskContext plus(TaskContext other);

    /**
     * This context without the element stored under key.
     */
    TaskContext minusKey(Key<?> key);

    /**
     * Identifies one kind of element.
     */
    interface Key<E extends Element> {
    }

    /**
     * One entry of a context; on its own it is a context holding only itself.
     */
    interface Element extends TaskContext {

        Key<?> getKey();

        @Override
        default <E extends Element> E get(Key<E> key) {
            // Identity comparison: a different Key instance of the same class does not match.
            return getKey() == key ? (E) this : null;
        }

        @Override
        default <R> R fold(R initial, FoldOperation operation) {
            // Folding a single element is exactly one operation step.
            return (R) operation.apply(initial, this);
        }

        @Override
        default TaskContext plus(TaskContext other) {
            return CombinedContext.combine(this, other);
        }

        @Override
        default TaskContext minusKey(Key<?> key) {
            // Removing its own key leaves nothing, and any other key leaves the element as it is.
            return getKey() == key ? EmptyContext.INSTANCE : this;
        }
    }

    /**
     * One step of fold.
     */
    interface FoldOperation {
        Object apply(Object accumulated, Element element);
    }
}
