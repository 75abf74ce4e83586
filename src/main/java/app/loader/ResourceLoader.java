/*
 * Loads versioned data through three Runnable strategies; each builds its own LoadResult and calls
 * deliver from a finally block, so returns and exceptions alike end in a delivery.
 * OfflineFirstTask delivers bundled or stored data at once and may submit an OnlineTask to the
 * network pool for a second, later result, while OnlyOnlineTask checks the online version first
 * and delivers once. The online tasks and DeliverTask stop early when gate.b() is true.
 */
package app.loader;

import androidx.work.p_2;

import com.android.billingclient.api.v_2;

import app.util.AppUtils;
import app.headset.util.MainThread;
import app.threads.ExecutorPools;

public final class ResourceLoader<A, B> {

    public final LoaderConfig<A, B> config;
    /**
     * Built with 0; tasks stopped by a true gate.b() still deliver, and DeliverTask checks it
     * again before touching the screen.
     */
    public final v_2 gate;

    public ResourceLoader(LoaderConfig<A, B> config) {
        this.config = config;
        this.gate = new v_2(0);
    }

    /**
     * With async true, the default, the task is posted to the main thread; otherwise it runs at
     * once on the calling thread.
     */
    public static void deliver(LoadResult result, ResourceLoader loader, boolean clearCache) {
        DeliverTask task = new DeliverTask(result, loader, clearCache);
        if (loader.config.async) {
            MainThread.getInstance().post(task);
        } else {
            task.run();
        }
    }

    public final class OfflineFirstTask implements Runnable {

        @Override
        public final void run() {
            LoadResult result = new LoadResult();
            // Stays true for every early return, so those deliveries clear the cache entry; only
            // the hand-off to OnlineTask sets it false.
            boolean clearCache = true;

            try {
                p_2 assetSource = config.assetSource;
                p_2 localSource = config.localSource;

                Object assetVersion = assetSource.e();
                // A null assetVersion fails the load with status 0; the finally block still
                // delivers it.
                if (assetVersion == null) {
                    result.status = 0;
                    new LoadError("No version found from assets!");
                    return;
                }

                Object localVersion = assetSource.h(assetSource.d());
                // Stored data is used only when compareVersion(localVersion, assetVersion) is
                // positive, for example versions 5 against 3; 3 against 3 keeps the bundled path.
                if (localVersion != null && config.versionComparator.compareVersion(localVersion, assetVersion) > 0) {
                    Object cachedLocalData = localSource.h(localSource.d());
                    if (cachedLocalData != null) {
                        result.status = 1;
                        result.data = cachedLocalData;
                    }
                }

                // Reached when there is no newer localVersion or its data was null; the value from
                // localSource.e() is then used, and null fails the load.
                if (result.status != 1) {
                    Object assetData = localSource.e();
                    if (assetData == null) {
                        result.status = 0;
                        new LoadError("No data found from assets!");
                        return;
                    }

                    result.status = 1;
                    result.data = assetData;
                }

                // Result already holds status 1 here, so this and the next return deliver the
                // loaded data and clear the cache entry.
                if (config.skipRemote) {
                    return;
                }

                boolean shouldFetchOnlineVersion = localVersion == null || config.versionComparator.needsOnlineCheck(localVersion);
                if (!shouldFetchOnlineVersion) {
                    return;
                }

                // The online task clears the cache entry when it delivers.
                clearCache = false;

                // The baseline is the newer of assetVersion and localVersion, so OnlineTask
                // reports data only when it beats what this task delivered.
                Object baseVersion = assetVersion;
                if (localVersion != null && config.versionComparator.compareVersion(localVersion, assetVersion) > 0) {
                    baseVersion = localVersion;
                }

                // The finally block still delivers the offline result after this submission,
                // before or while the online check runs.
                ExecutorPools.getNetworkPool().execute(new OnlineTask((A) baseVersion));
            } catch (Exception ex) {
                result.status = 0;
                new LoadError(AppUtils.getErrorMessage(ex));
                return;
            } finally {
                deliver(result, ResourceLoader.this, clearCache);
            }
        }
    }

    /**
     * Compares the online version with version, the baseline picked by OfflineFirstTask, and
     * delivers status 1 only when the online one is strictly newer.
     */
    public final class OnlineTask implements Runnable {

        public final A version;

        public OnlineTask(A version) {
            this.version = version;
        }

        @Override
        public final void run() {
            LoadResult result = new LoadResult();

            try {
                // gate.b() is checked before and after the online call; a true value ends the task
                // and delivers the default status 0.
                boolean skip = gate.b();
                if (skip) {
                    return;
                }

                Object onlineVersion = config.assetSource.g(gate, true);
                if (onlineVersion == null) {
                    result.status = 0;
                    new LoadError("OnlineTask Online version load failed!");
                    return;
                }

                if (gate.b()) {
                    return;
                }

                // An unchanged or older online version still records the check time and calls
                // assetSource.j(), but delivers status 0 so the adapter keeps its data.
                if (config.versionComparator.compareVersion(onlineVersion, version) <= 0) {
                    config.versionComparator.setLastUpdateTime(System.currentTimeMillis());
                    config.assetSource.j();

                    result.status = 0;
                    new LoadError("OnlineTask Online version is not changed!");
                    return;
                }

                Object localCache = config.localSource.g(gate, false);
                if (localCache == null) {
                    result.status = 0;
                    new LoadError("OnlineTask Online config load failed!");
                    return;
                }

                config.versionComparator.setLastUpdateTime(System.currentTimeMillis());
                config.assetSource.j();

                result.status = 1;
                result.data = localCache;
            } catch (Exception ex) {
                config.assetSource.j();
                result.status = 0;
                new LoadError(AppUtils.getErrorMessage(ex));
            } finally {
                deliver(result, ResourceLoader.this, true);
            }
        }
    }

    /**
     * Delivers once: online data when the online version is newer than the effective local one,
     * otherwise stored or bundled data.
     */
    public final class OnlyOnlineTask implements Runnable {

        @Override
        public final void run() {
            LoadResult result = new LoadResult();

            try {
                p_2 assetSource = config.assetSource;
                p_2 localSource = config.localSource;

                boolean skip = gate.b();
                if (skip) {
                    return;
                }

                Object assetVersion = assetSource.e();
                if (assetVersion == null) {
                    result.status = 0;
                    new LoadError("OnlyOnlineTask No version found from assets!");
                    return;
                }

                // Use the stored version only when it is newer than the bundled one.
                Object localVersion = assetSource.h(assetSource.d());
                if (localVersion == null || config.versionComparator.compareVersion(localVersion, assetVersion) <= 0) {
                    // localVersion now refers to the same object as assetVersion, which the
                    // identity check below relies on.
                    localVersion = assetVersion;
                }

                Object onlineVersion = assetSource.g(gate, true);
                if (onlineVersion == null) {
                    result.status = 0;
                    new LoadError("OnlyOnlineTask Online version load failed!");
                    return;
                }

                if (gate.b()) {
                    return;
                }

                boolean shouldRefreshOnlineData = config.versionComparator.compareVersion(onlineVersion, localVersion) > 0;
                if (shouldRefreshOnlineData) {
                    Object localData = config.localSource.g(gate, false);
                    if (localData == null) {
                        result.status = 0;
                        new LoadError("OnlyOnlineTask Online config load failed!");
                        return;
                    }

                    config.versionComparator.setLastUpdateTime(System.currentTimeMillis());
                    assetSource.j();

                    result.status = 1;
                    result.data = localData;
                    return;
                }

                // Reference equality is true when localVersion was replaced by assetVersion above,
                // so localSource.e() is read; otherwise localSource.h(localSource.d()) is.
                boolean canReadLocalfile = localVersion == assetVersion;
                Object localData = canReadLocalfile ?
                        config.localSource.e() :
                        localSource.h(localSource.d());

                if (localData != null) {
                    config.versionComparator.setLastUpdateTime(System.currentTimeMillis());
                    assetSource.j();

                    result.status = 1;
                    result.data = localData;
                } else {
                    result.status = 0;
                    new LoadError("OnlyOnlineTask load data from " + (canReadLocalfile ? "assets" : "sdcard") + " failed");
                }
            } catch (Exception ex) {
                config.assetSource.j();
                result.status = 0;
                new LoadError(AppUtils.getErrorMessage(ex));
            } finally {
                // Unlike the OfflineFirstTask hand-off, this delivery always clears the cache
                // entry.
                deliver(result, ResourceLoader.this, true);
            }
        }
    }
}
