/*
 * Walks one directory tree and collects the paths of readable, non-hidden files whose extension is
 * in AudioExtensions and which MediaStore does not list yet. Each subdirectory becomes a new task
 * on an idle pool worker or goes onto this task's own queue, so one tree is spread across threads.
 * All tasks of a run share pendingCount, and whichever task drops it to zero posts the collected
 * results.
 */
package app.scan;

import com.android.billingclient.api.v_2;

import app.headset.util.FileUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public final class DirectoryScanTask implements Runnable {

    /**
     * Counts directories found but not yet finished; it goes up before a subdirectory is
     * dispatched and down once per dequeued directory, so it cannot reach zero while work remains.
     */
    public final AtomicInteger pendingCount;
    public final DirectoryScanTask.ScanListener listener;
    public final v_2 cancelSignal;
    public final File root;
    public final ThreadPoolExecutor pool;

    public final MediaPathCache mediaPathCache;

    public interface ScanListener {
    }

    public DirectoryScanTask(ThreadPoolExecutor pool, MediaPathCache mediaPathCache, AtomicInteger pendingCount, DirectoryScanTask.ScanListener listener, v_2 cancelSignal, File root) {
        this.pool = pool;
        this.mediaPathCache = mediaPathCache;
        this.pendingCount = pendingCount;
        this.listener = listener;
        this.cancelSignal = cancelSignal;
        this.root = root;
    }

    @Override
    public final void run() {
        LinkedList<File> queue = new LinkedList<>();
        queue.add(root);
        boolean reachedZero = false;

        while (!queue.isEmpty()) {
            try {
                // Every dequeued directory reaches the finally block, even when it is skipped for
                // cancellation or an empty listing, so each increment gets a matching decrement.
                File dir = queue.remove(0);

                // After cancellation the loop keeps draining the queue without listing anything,
                // only to keep the counter balanced.
                if (cancelSignal.b()) {
                    continue;
                }

                ((ScanManager) listener).notifyProgress(dir.getAbsolutePath());

                File[] files = dir.listFiles();
                if (files == null || files.length == 0) {
                    continue;
                }

                for (File file : files) {
                    if (cancelSignal.b()) {
                        break;
                    }

                    if (file.isDirectory()) {
                        pendingCount.incrementAndGet();
                        // Hand the directory to an idle worker, otherwise scan it in this task
                        if (pool.getActiveCount() < pool.getCorePoolSize()) {
                            pool.execute(new DirectoryScanTask(pool, mediaPathCache, pendingCount, listener, cancelSignal, file));
                        } else {
                            queue.add(file);
                        }
                        continue;
                    }

                    if (!file.canRead() || file.isHidden() || file.length() <= 1) {
                        continue;
                    }
                    String path = file.getAbsolutePath();
                    if (path.endsWith(".lrc")) {
                        continue;
                    }
                    String ext = FileUtils.getExtension(path, false);
                    if (AudioExtensions.audioExtensions.contains(ext)) {
                        // Paths the media store already indexes need no rescan, so only unknown
                        // ones are added.
                        if (!mediaPathCache.containsPath(path)) {
                            ((ScanManager) listener).addResult(path);
                        }
                    }
                }
            } finally {
                // Example: one root with two subfolders starts at 1. Listing the root adds 2 (3),
                // and finishing the root leaves 2. The task that finishes the last subfolder sees
                // 0 and posts.
                if (pendingCount.decrementAndGet() == 0) {
                    reachedZero = true;
                }
            }

        }

        // Holding addLock while posting keeps addResult from appending as the list is handed over.
        // arg1 of 1 marks final results rather than progress, and nothing is posted once the run
        // is cancelled.
        if (reachedZero) {
            // final results
            ScanManager manager = (ScanManager) listener;
            synchronized (manager.addLock) {
                if (!manager.cancelSignal.b()) {
                    manager.handler.obtainMessage(1, 1, 1, manager.results).sendToTarget();
                }
            }
        }

    }
}
