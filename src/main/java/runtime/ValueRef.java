/*
 * A box with one public field and no logic.
 */
package runtime;

/**
 * A mutable box, so a lambda can update a value of its caller.
 */
public final class ValueRef<T> {

    public T value;
}
