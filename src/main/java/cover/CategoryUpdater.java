/*
 * A queue replacer that sets the first item's folder to the category fixed at construction and
 * ignores the second argument.
 */
package cover;

import com.prisario.mix.data.AudioItem;

import playqueue.PlayQueue;

public final class CategoryUpdater implements PlayQueue.Replacer {
    public final String category;

    public CategoryUpdater(String category) {
        this.category = category;
    }

    @Override
    public final void apply(Object first, Object second) {
        ((AudioItem) first).folder = this.category;
    }
}
