/*
 * Base for the list sort orders. create maps a sort type to its comparator, and compare casts both
 * operands to AudioItem, calls compareItems and negates the result when ascend is false. Types 1
 * to 5 pick the duration, date, score, play-count and title comparators, and any other value,
 * including 0, falls back to NameComparator.
 */
package app.sort;

import com.prisario.mix.data.AudioItem;

import java.util.Comparator;

public abstract class SortComparator implements Comparator {

    public final boolean ascend;

    public SortComparator(boolean ascend) {
        this.ascend = ascend;
    }

    public static SortComparator create(int sortType, boolean isAscend) {
        SortComparator comparator;
        if (sortType == 2) {
            comparator = new DateComparator(isAscend);
        } else if (sortType == 1) {
            comparator = new DurationComparator(isAscend);
        } else if (sortType == 3) {
            comparator = new ScoreComparator(isAscend);
        } else if (sortType == 4) {
            comparator = new PlayCountComparator(isAscend);
        } else if (sortType == 5) {
            comparator = new TitleComparator(isAscend);
        } else {
            comparator = new NameComparator(isAscend);
        }
        return comparator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // An operand that is not an AudioItem throws ClassCastException here.
        AudioItem audio1 = (AudioItem) o1;
        AudioItem audio2 = (AudioItem) o2;
        int result = compareItems(audio1, audio2);
        return ascend ? result : -result;
    }

    public abstract int compareItems(AudioItem item1, AudioItem item2);

    public abstract int getSortType();
}
