/*
 * Holds one shared list in a static slot that starts out null.
 */
package app.storage;

import java.util.ArrayList;

public final class SharedList {
    public static SharedList sharedInstance;
    public final ArrayList items = new ArrayList();
}
