/*
 * Filters gift entities down to those placed at or after an anchor entity's position that are not
 * installed, have an icon URL and have never been opened. Whether the anchor's own position counts
 * depends on the inclusive flag.
 */
package app.gift2;

import android.util.SparseBooleanArray;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

/**
 * Keeps the entities at or after the anchor's position that are not installed, have an icon and
 * were not opened yet.
 */
public class GiftFilter implements GiftFilterer {
    public final Object anchor;
    public boolean inclusive;

    public GiftFilter() {
        anchor = new SparseBooleanArray();
    }

    public GiftFilter(Object anchor, boolean inclusive) {
        this.anchor = anchor;
        this.inclusive = inclusive;
    }

    @Override
    public final Object filter(ArrayList checkpoints) {
        ArrayList<GiftEntity> result = new ArrayList<>();
        // With a null anchor, the result is an empty list, not null.
        if (anchor != null) {
	       GiftEntity anchor = (GiftEntity) this.anchor;
            // For example, an anchor at position 3 gives a threshold of 3 when inclusive and 4
            // otherwise. So an entity at the anchor's position can pass only in inclusive mode.
            final int threshold = inclusive ? anchor.position : anchor.position + 1;
            for (GiftEntity entity : ((ArrayList<GiftEntity>)checkpoints)) {
                if (!entity.installed && entity.position >= threshold)
                    if (entity.iconUrl != null && entity.openCount == 0)
                        result.add(entity);
            }
        }
        return result;
    }
}
