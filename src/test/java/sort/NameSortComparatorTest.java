/*
 * Sorts AudioItemSet objects built from titles with NameSortComparator in both directions,
 * compares the resulting title orders and checks that the comparator reports type 0.
 */
package sort;

import static org.junit.Assert.assertEquals;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The library's name sort: the default (ascending false) lists A to Z, the flipped one Z to A. */
public class NameSortComparatorTest {

    /**
     * Wraps each title in an AudioItemSet, sorts with the comparator and reads the titles back in
     * order, so the assertions compare plain strings.
     */
    private static List<String> sorted(SortComparator comparator, String... titles) {
        List<AudioItemSet> sets = new ArrayList<>();
        for (String title : titles) {
            AudioItemSet set = new AudioItemSet();
            set.title = title;
            sets.add(set);
        }
        Collections.sort(sets, comparator);
        List<String> result = new ArrayList<>();
        for (AudioItemSet set : sets) {
            result.add(set.title);
        }
        return result;
    }

    @Test
    public void defaultOrderIsAToZAndFlippingReversesIt() {
        // The same unsorted input, Club, Acid, Bass, is used for both directions.
        assertEquals(Arrays.asList("Acid", "Bass", "Club"), sorted(new NameSortComparator(false), "Club", "Acid", "Bass"));
        assertEquals(Arrays.asList("Club", "Bass", "Acid"), sorted(new NameSortComparator(true), "Club", "Acid", "Bass"));
        assertEquals(0, new NameSortComparator(false).getType());
    }
}
