/*
 * Coalesces media change notifications into one delayed message on the main looper, then runs the
 * scan on a shared single-thread executor. scheduleScan posts MSG_RUN_SCAN only when none is
 * queued, handleMessage hands the handler itself to the executor, and run calls scanNow, which can
 * also be called directly.
 */
package app.media.scan;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.headset.util.ActivityTracker;
import app.threads.ExecutorPools;
import app.threads.NamedThreadFactory;
import app.threads.UniqueBlockingQueue;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Schedules debounced media scans and runs them on a single background thread.
 */
public final class MediaScanScheduler {

    public static MediaScanScheduler instance;

    /** Minimum interval between consecutive rescan actions. */
    private static final long MIN_SCAN_INTERVAL_MS = 6000L;

    private static final int MSG_RUN_SCAN = 0x1;

    public final MediaChangeObserver observer;
    public final ScanHandler handler;

    public boolean scanPending = false;

    /**
     * When false, scanNow returns an all-zero result without scanning.
     */
    public boolean enabled = true;

    public MediaScanScheduler() {
        observer = new MediaChangeObserver();
        handler = new ScanHandler();
    }

    public static MediaScanScheduler getInstance() {
        if (instance == null) {
            synchronized (MediaScanScheduler.class) {
                if (instance == null) {
                    instance = new MediaScanScheduler();
                }
            }
        }
        return instance;
    }

    public void scheduleScan() {
        ScanHandler h = handler;
        // While a run is queued, further change calls are ignored, so a burst of notifications
        // yields one scan.
        if (!h.hasMessages(MSG_RUN_SCAN)) {
            long now = SystemClock.elapsedRealtime();
            long elapsed = now - h.lastScanTime;
            // Example: last scheduled at 10000 ms and called at 12000 ms gives a 4000 ms delay; a
            // first call, with lastScanTime 0 after more than 6000 ms of uptime, runs at once.
            long delay = MIN_SCAN_INTERVAL_MS - elapsed;
            if (delay < 0L) delay = 0L;
            // Set at scheduling time, so the next interval counts from this call rather than from
            // when the scan finishes.
            h.lastScanTime = now;
            h.sendEmptyMessageDelayed(MSG_RUN_SCAN, delay);
        }
    }

    public final class ScanHandler extends Handler implements Runnable {

        public long lastScanTime;

        public ScanHandler() {
            super(Looper.getMainLooper());
        }

        public ScanResult scanNow(boolean updateTimestamp, boolean fromIntent) {
            // Cancels any queued run so that a direct scan is not followed by a redundant delayed
            // one; fromIntent becomes scanMedia's useModifiedTime flag.
            removeMessages(MSG_RUN_SCAN);
            if (updateTimestamp) {
                lastScanTime = SystemClock.elapsedRealtime();
            }
            Application app = ActivityTracker.getInstance().application;
            return (app == null || !enabled) ? new ScanResult() : new MediaScanner(null).scanMedia(app, fromIntent);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RUN_SCAN) {
                // Lazily create the shared single-thread executor
                if (ExecutorPools.singleThreadExecutor == null) {
                    synchronized (ExecutorPools.class) {
                        if (ExecutorPools.singleThreadExecutor == null) {
                            // One core thread and one maximum thread, so queued scans run one at a
                            // time off the main thread.
                            ExecutorPools.singleThreadExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES,
                                    new UniqueBlockingQueue(), new NamedThreadFactory("l-single"));
                        }
                    }
                }
                ExecutorPools.singleThreadExecutor.execute(this);
            }
        }

        @Override
        public void run() {
            // Queued scans leave the debounce timestamp alone and use file modification times.
            scanNow(false, false);
        }
    }
}
