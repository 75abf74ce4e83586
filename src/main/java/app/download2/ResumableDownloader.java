/*
 * Decorates another Downloader. download raises the thread priority, serializes work by cache key
 * through a shared lock map, retries on result 1, and restores the old priority afterwards.
 */
package app.download2;

import android.os.Process;

import com.android.billingclient.api.v_2;

import java.util.HashMap;

/**
 * Wraps a downloader for a tagged request. Downloads under the same cache key run one at a time,
 * on a thread with the request's priority, and a failed download (result 1) is tried again up to
 * the given number of extra attempts while it is not cancelled.
 */
public final class ResumableDownloader implements Downloader {

    /**
     * One lock object per cache key, created on first use; all access is guarded by the map
     * itself.
     */
    public static final HashMap<String, Object> keyLocks = new HashMap<>();

    public final Downloader downloader;
    public final String cacheKey;
    public final int priority;
    public final int extraAttempts;

    public ResumableDownloader(Downloader downloader, String cacheKey, int priority, int extraAttempts) {
        this.downloader = downloader;
        this.cacheKey = cacheKey;
        this.priority = priority;
        this.extraAttempts = extraAttempts;
    }

    public static Object lockFor(String key) {
        // Synchronizing on the map makes lookup and insert one step, so two threads asking for the
        // same key get the same lock.
        synchronized (keyLocks) {
            Object lock = keyLocks.get(key);
            if (lock == null) {
                lock = new Object();
                keyLocks.put(key, lock);
            }
            return lock;
        }
    }

    @Override
    public final int download(DownloadRequestInfo requestInfo, v_2 lock, ProgressCallback callback) {
        int oldPriority = Process.getThreadPriority(Process.myTid());
        // A higher request priority gives the download thread a more urgent Android priority.
        int threadPriority = Math.max(Process.THREAD_PRIORITY_URGENT_DISPLAY,
                Process.THREAD_PRIORITY_BACKGROUND - priority);
        try {
            // Example: priority 5 gives 10 - 5 = 5, while priority 30 gives -20, which is clamped
            // to -8, the urgent-display level. Lower values are more urgent.
            Process.setThreadPriority(threadPriority);
        } catch (RuntimeException ignored) {
            // The priority is a hint; the download runs either way.
        }
        try {
            synchronized (lockFor(cacheKey)) {
                int result = downloader.download(requestInfo, lock, callback);
                int attempts = extraAttempts;
                // Example: with extraAttempts 2 and results 1, 1, 0 there are three calls and 0 is
                // returned; when every call returns 1, there are three calls and 1 is returned.
                // Retrying also stops once lock.b() returns true.
                while (result == 1 && attempts > 0 && !lock.b()) {
                    attempts--;
                    result = downloader.download(requestInfo, lock, callback);
                }
                return result;
            }
        } finally {
            try {
                // Runs even when the download throws, so the thread goes back to its earlier
                // priority.
                Process.setThreadPriority(oldPriority);
            } catch (RuntimeException ignored) {
                // Restoring is best effort as well.
            }
        }
    }
}
