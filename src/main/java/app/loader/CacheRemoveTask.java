/*
 * Removes one key from the shared cache map; when run off the main thread it posts a fresh copy of
 * itself there, so the map is only changed on the main thread.
 */
package app.loader;

import app.threads.ExecutorPools;
import app.headset.util.MainThread;

public final class CacheRemoveTask implements Runnable {

    public final CacheManager cache;
    public final String key;

    public CacheRemoveTask(CacheManager cache, String key) {
        this.cache = cache;
        this.key = key;
    }

    @Override
    public final void run() {
        // The cache map is only modified on the main thread.
        if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new CacheRemoveTask(cache, key));
        } else {
            cache.cache.remove(key);
        }
    }
}
