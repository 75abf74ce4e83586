/*
 * Sort type 5. The albumName comparison is reduced to -1, 0 or 1, and equal albums fall back to
 * the swapped title comparison; for example, album B against album A gives -1.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Sort type 5, ordering by albumName with title as the tie-breaker.
 */
public final class TitleComparator extends NameComparator {

    public TitleComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        int result = item2.albumName.compareTo(item1.albumName);
        if (result > 0) {
            return 1;
        } else if (result < 0) {
            return -1;
        } else {
            return item2.title.compareTo(item1.title);
        }
    }

    @Override
    public int getSortType() {
        return 5;
    }
}
