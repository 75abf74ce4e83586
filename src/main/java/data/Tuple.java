/*
 * Holds a fixed-size array of untyped slots, all null until written.
 */
package data;

/** A fixed number of loose values, read and written by slot. */
public final class Tuple {
    public final Object[] values;

    public Tuple(int size) {
        this.values = new Object[size];
    }
}
