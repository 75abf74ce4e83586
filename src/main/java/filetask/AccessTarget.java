/*
 * Contract that FileTask drives for each item: check access, with prompting optionally allowed,
 * and expose the item's path and the item.
 */
package filetask;

import android.content.Context;

import model.PlayableBase;

public interface AccessTarget<T extends PlayableBase> {
    int checkAccess(Context context, boolean needPrompt, FileTask executor);

    String getPath();

    T getItem();
}
