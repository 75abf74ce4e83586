/*
 * Abstract ad item that adds getTypeCode to BaseAdItem for reporting a numeric type code.
 */
package app.ads;

import android.app.Application;

public abstract class TypedAdItem extends BaseAdItem {
    public TypedAdItem(int admobIdIndex, int priority, Application context, String groupName, String admobId) {
        super(admobIdIndex, priority, context, groupName, admobId);
    }

    public abstract int getTypeCode();

}
