/*
 * Sort type 4, comparing trackNumber with swapped operands, so higher values come first before
 * SortComparator applies ascend.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

public final class PlayCountComparator extends SortComparator {

    public PlayCountComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        return item2.trackNumber - item1.trackNumber;
    }

    @Override
    public int getSortType() {
        return 4;
    }
}
