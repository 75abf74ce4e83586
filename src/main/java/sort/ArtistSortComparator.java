/*
 * Orders album sets by their description text. It falls back to the title comparison of
 * NameSortComparator when both descriptions are missing or equal. Direction handling beyond what
 * is shown lives in the parent class.
 */
package sort;

import com.prisario.mix.data.AudioItemSet;

/**
 * Orders albums by their artist (the set description); sets without one come last in the raw
 * order, ties fall back to the title order of {@link NameSortComparator}.
 */
public class ArtistSortComparator extends NameSortComparator {

    public ArtistSortComparator(boolean ascending) {
        super(ascending);
    }

    @Override
    public int compareItems(AudioItemSet audioItemSet, AudioItemSet audioItemSet2) {
        String artist1 = audioItemSet.description;
        String artist2 = audioItemSet2.description;
        if (artist1 == null || artist2 == null) {
            // Exactly one missing description decides the order: -1 when the first set lacks it, 1
            // when the second does. Two missing descriptions fall through to the title order.
            if (artist1 != artist2) {
                return artist1 == null ? -1 : 1;
            }
            return super.compareItems(audioItemSet, audioItemSet2);
        }
        // Like the name order, the second value is compared against the first.
        int result = artist2.compareTo(artist1);
        // Equal descriptions are broken by title, so albums by one artist keep a stable title
        // order.
        return result != 0 ? result : super.compareItems(audioItemSet, audioItemSet2);
    }

    @Override
    public int getType() {
        // The type number 6 identifies this order to code that picks a comparator by type.
        return 6;
    }
}
