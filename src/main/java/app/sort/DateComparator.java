/*
 * Sort type 2 ordering by dateAdded. The long difference is reduced to its sign before an int is
 * returned, and title breaks ties. Operands are swapped, so before the ascend flag is applied
 * larger dates come first.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public final class DateComparator extends NameComparator {

    public DateComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        long v = item2.dateAdded - item1.dateAdded;
        if (v > 0) {
            return 1;
        } else if (v < 0) {
            return -1;
        } else {
            return item2.title.compareTo(item1.title);
        }
    }

    @Override
    public int getSortType() {
        return 2;
    }

}
