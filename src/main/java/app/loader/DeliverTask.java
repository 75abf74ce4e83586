/*
 * Applies a load result to the sampler store screen. It first drops the loader's cache entry when
 * asked, then stops if gate.b() is true or no host is set. Otherwise it hides the progress view,
 * and for a live activity with an adapter and status 1 it swaps the adapter's groups for the
 * catalog's groups and refreshes the list.
 */
package app.loader;

import android.view.View;

import com.prisario.mix.activity.ActivitySamplerStore;


import app.headset.util.MainThread;
import app.threads.ExecutorPools;
import app.sampler.SamplerAdapter;

import app.callback.ActionRunnable;

import java.util.ArrayList;

import sampler.SamplerCatalog;

public final class DeliverTask implements Runnable {

    public final LoadResult result;
    public final ResourceLoader loader;
    public final boolean clearCache;

    public DeliverTask(LoadResult result, ResourceLoader loader, boolean clearCache) {
        this.loader = loader;
        this.clearCache = clearCache;
        this.result = result;
    }

    @Override
    public final void run() {
        // Off the main thread the removal is only posted, so it can run after the rest of this
        // delivery.
        if (clearCache) {
            CacheManager cache = CacheManager.getInstance();
            String key = loader.config.cacheKey;
            // The cache map is only modified on the main thread.
            if (!ExecutorPools.isMainThread()) {
                MainThread.getInstance().post(new CacheRemoveTask(cache, key));
            } else {
                cache.cache.remove(key);
            }
        }

        boolean skip = loader.gate.b();
        if (skip) {
            return;
        }

        ActionRunnable host = loader.config.host;
        if (host == null) {
            return;
        }

        // Assumes the host's target is an ActivitySamplerStore; any other target throws
        // ClassCastException here.
        ActivitySamplerStore activity = (ActivitySamplerStore) host.target;
        activity.progressView.setVisibility(View.GONE);
        if (!activity.isDestroyed() && activity.adapter != null) {
            if (result.status == 1) {
                // The adapter puts its own import row before the groups.
                ArrayList items = ((SamplerCatalog) result.data).groups;
                SamplerAdapter adapter = activity.adapter;
                adapter.groups = items;
                adapter.notifyDataSetChanged();
            }
        }
    }
}
