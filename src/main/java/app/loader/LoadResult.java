/*
 * Load outcome set by ResourceLoader tasks: status 1 with data on success, 0 otherwise.
 */
package app.loader;

public final class LoadResult<E> {
    public int status;
    public E data;
}
