package app.sort;

import com.prisario.mix.data.AudioItem;

/**
 * Sort type 3, ordering by bpm with title as the tie-breaker.
 */
public final class ScoreComparator extends NameComparator {

    public ScoreComparator(boolean isAscend) {
        super(isAscend);
    }

    @Override
    public int compareItems(AudioItem item1, AudioItem item2) {
        // Only the sign of the float difference is used, so small bpm gaps still order items.
        float v = item2.bpm - item1.bpm;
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
        return 3;
    }

}
