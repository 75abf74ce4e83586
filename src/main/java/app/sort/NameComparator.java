/*
 * Default comparator, sort type 0, comparing titles with swapped operands, so the order before
 * ascend is applied is reverse String.compareTo order. Three other comparators extend it.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public class NameComparator extends SortComparator {

    public NameComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        return item2.title.compareTo(item1.title);
    }

    @Override
    public int getSortType() {
        return 0;
    }
}
