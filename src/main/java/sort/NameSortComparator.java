/*
 * Orders by title with the arguments swapped, so its raw result is the reverse of natural title
 * order before the direction is applied.
 */
package sort;

import com.prisario.mix.data.AudioItemSet;

public class NameSortComparator extends SortComparator{

    public NameSortComparator(boolean z) {
        super(z);
    }

    @Override
    public int compareItems(AudioItemSet audioItemSet, AudioItemSet audioItemSet2) {
        return audioItemSet2.title.compareTo(audioItemSet.title);
    }

    @Override
    public int getType() {
        return 0;
    }
}
