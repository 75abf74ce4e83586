/*
 * Holds the state of one run, shared by every DirectoryScanTask: a fixed-size thread pool, the
 * MediaStore path cache, the list of new file paths and a throttled progress reporter that posts
 * to the main-thread handler. MediaScanManager builds a fresh one for each run and cancels it
 * through cancelSignal.
 */
package app.scan;

import android.os.Handler;
import android.os.SystemClock;

import app.threads.NamedThreadFactory;

import com.android.billingclient.api.v_2;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScanManager implements DirectoryScanTask.ScanListener {
    public final v_2 cancelSignal;
    public final Handler handler;
    public final ThreadPoolExecutor executor;
    public final ArrayList pendingPaths = new ArrayList();
    public final MediaPathCache mediaPathCache;
    public final ArrayList results;

    public ScanManager(Handler handler, ArrayList paths) {
        SystemClock.elapsedRealtime();
        this.pendingPaths.addAll(paths);
        this.handler = handler;
        this.cancelSignal = new v_2(0);
        // Core and maximum sizes are equal, so the pool is fixed: on 8 processors it runs 9
        // threads, and further tasks wait in the unbounded queue.
        int cores = Runtime.getRuntime().availableProcessors() + 1;
        this.executor = new ThreadPoolExecutor(cores, cores, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(), new NamedThreadFactory("AudioScanThread"));
        this.mediaPathCache = new MediaPathCache();
        this.results = new ArrayList();
    }

    public final void addResult(String path) {
        // DirectoryScanTask holds this same lock while it posts the final list, so no path is
        // appended during the handover.
        synchronized (this.addLock) {
            this.results.add(path);
        }
    }

    public final byte[] addLock = new byte[0];
    public long lastUpdateTime = 0;
    public final byte[] progressLock = new byte[0];

    // Posts the current directory at most once per 100 ms
    public final void notifyProgress(String path) {
        synchronized (this.progressLock) {
            long now = SystemClock.elapsedRealtime();
            // Example: calls at 1000, 1050 and 1120 ms post the first, skip the second (50 ms
            // later) and post the third (120 ms later).
            if (now - this.lastUpdateTime > 100) {
                this.lastUpdateTime = now;
                this.handler.obtainMessage(1, 0, 0, path).sendToTarget();
            }
        }
    }
}
