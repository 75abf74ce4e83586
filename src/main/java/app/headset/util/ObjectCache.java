/*
 * Process-wide map from string keys to objects; put overwrites an existing key, and take either
 * reads or removes the entry.
 */
package app.headset.util;

import java.util.HashMap;

public final class ObjectCache {
    public static final HashMap cache = new HashMap();

    public static void put(Object obj, String key) {
        cache.put(key, obj);
    }

    public static Object take(String key, boolean remove) {
        HashMap map = cache;
        return remove ? map.remove(key) : map.get(key);
    }
}
