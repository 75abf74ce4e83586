/*
 * Lazily creates and caches named thread pools for image loading, network, disk I/O and general
 * work, each fixed at three threads. Each getter uses double-checked locking on the class lock, so
 * only one pool of each kind is built. No method here creates deferredPool or
 * singleThreadExecutor.
 */
package app.threads;

import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorPools {

    public static ThreadPoolExecutor workPool;
    public static ThreadPoolExecutor networkPool;
    public static ThreadPoolExecutor ioPool;
    public static ThreadPoolExecutor imagePool;
    public static ThreadPoolExecutor deferredPool;
    public static ThreadPoolExecutor singleThreadExecutor;

    public static boolean isMainThread() {
        // Compares against the thread owned by the main Looper.
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    public static ThreadPoolExecutor getImagePool() {
        if (imagePool == null) {
            synchronized (ExecutorPools.class) {
                if (imagePool == null) {
                    // Core and maximum sizes are both 3 and the queue is unbounded, so a fourth
                    // concurrent task waits in the queue instead of getting a new thread. The
                    // one-minute keep-alive does not apply to core threads unless
                    // allowCoreThreadTimeOut is set. Threads are named "l-netImage-0",
                    // "l-netImage-1" and so on.
                    imagePool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-netImage"));
                }
            }
        }
        return imagePool;
    }

    public static ThreadPoolExecutor getNetworkPool() {
        if (networkPool == null) {
            synchronized (ExecutorPools.class) {
                if (networkPool == null) {
                    networkPool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-net"));
                }
            }
        }
        return networkPool;
    }

    public static ThreadPoolExecutor getIoPool() {
        if (ioPool == null) {
            synchronized (ExecutorPools.class) {
                if (ioPool == null) {
                    ioPool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-io"));
                }
            }
        }
        return ioPool;
    }

    /**
     * The general work pool for background jobs such as sampler imports.
     */
    public static ThreadPoolExecutor getDefault() {
        if (workPool == null) {
            synchronized (ExecutorPools.class) {
                if (workPool == null) {
                    workPool = new ThreadPoolExecutor(3, 3, 1, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("l-work"));
                }
            }
        }
        return workPool;
    }
}
