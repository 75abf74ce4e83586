/*
 * Base for item comparators. Subclasses supply the raw order and a type number, and compare
 * negates the raw result when ascending is false.
 */
package sort;

import com.prisario.mix.data.AudioItemSet;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {
    public final boolean ascending;

    public abstract int compareItems(AudioItemSet audioItemSet, AudioItemSet audioItemSet2);

    public abstract int getType();

    public SortComparator(boolean z) {
        this.ascending = z;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast, so any element that is not an AudioItemSet throws
        // ClassCastException.
        int compareItems = compareItems((AudioItemSet) obj, (AudioItemSet) obj2);
        return !this.ascending ? -compareItems : compareItems;
    }
}
