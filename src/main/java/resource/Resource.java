/*
 * Lets a cache measure a held value and release it.
 */
package resource;

/**
 * A loaded value of type T held for reuse: its class, the value, its size in bytes, and a release.
 */
public interface Resource<T> {

    Class<T> getResourceClass();

    T get();

    int getSize();

    void recycle();
}
