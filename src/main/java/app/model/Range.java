/*
 * Holds a mutable pair of int bounds, start and end, with no check on their order.
 */
package app.model;

public final class Range {
    public int start;
    public int end;
}
