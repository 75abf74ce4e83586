/*
 * The raw difference puts longer items first before SortComparator applies ascend; for example,
 * 3000 against 5000 gives 2000, so the 5000 item sorts ahead.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Sort type 1; compares durationMs with the operands swapped.
 */
public final class DurationComparator extends SortComparator {

    public DurationComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        return item2.durationMs - item1.durationMs;
    }

    @Override
    public int getSortType() {
        return 1;
    }

}
