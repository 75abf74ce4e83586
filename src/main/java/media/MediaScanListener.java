/*
 * Holds an owner reference and compares entries through AppUtils.equalsNullable. The class and
 * isSameItem are not final, so a subclass can change what counts as the same entry.
 */
package media;

import app.util.AppUtils;

/**
 * Hooks object handed to the play queue, the sampler loader and the gift store: it tells whether
 * two queue entries are the same item (AudioItem equality, which compares the file path) and
 * carries the optional owner it was made for.
 */
public class MediaScanListener {
    public final Object owner;

    public MediaScanListener(Object owner) {
        this.owner = owner;
    }

    /** True when the two entries stand for the same item; two nulls match. */
    public boolean isSameItem(Object a, Object b) {
        return AppUtils.equalsNullable(a, b);
    }
}
