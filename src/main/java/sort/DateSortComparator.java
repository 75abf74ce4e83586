/*
 * Orders by description with the arguments swapped, breaking ties by title the same way.
 * SortComparator then applies the direction.
 */
package sort;

import com.prisario.mix.data.AudioItemSet;

public final class DateSortComparator extends NameSortComparator {
    public DateSortComparator(boolean z) {
        super(z);
    }

    @Override
    public final int compareItems(AudioItemSet audioItemSet, AudioItemSet audioItemSet2) {
        // Only the sign is kept: any positive difference maps to 1 and any negative one to -1.
        int compareTo = audioItemSet2.description.compareTo(audioItemSet.description);
        if (compareTo <= 0) {
            if (compareTo >= 0) {
                return audioItemSet2.title.compareTo(audioItemSet.title);
            }
            return -1;
        }
        return 1;
    }

    @Override
    public final int getType() {
        return 6;
    }
}
