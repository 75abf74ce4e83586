/*
 * Lazily creates one shared holder for a raw HashMap cache; getInstance uses double-checked
 * locking, and the volatile field makes the built instance visible to other threads.
 */
package app.loader;

import java.util.HashMap;

public final class CacheManager {

    public static volatile CacheManager instance;
    public final HashMap cache = new HashMap();

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }

        return instance;
    }
}
