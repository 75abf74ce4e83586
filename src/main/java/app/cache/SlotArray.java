/*
 * Fixed-length holder for one group's ad item slots; entries may be null.
 */
package app.cache;

import app.ads.BaseAdItem;

public final class SlotArray {
    public final BaseAdItem[] slots;

    public SlotArray(int size) {
        slots = new BaseAdItem[size];
    }
}
