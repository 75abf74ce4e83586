/*
 * Immutable pairing of an integer index with a name.
 */
package app.sound;

public final class IndexedName {
    public final int index;
    public final String name;

    public IndexedName(int index, String name) {
        this.index = index;
        this.name = name;
    }
}
