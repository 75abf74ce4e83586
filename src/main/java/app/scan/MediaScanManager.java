/*
 * Coordinates a two-stage audio scan for the whole process and reports its progress on the main
 * thread. startScan stops any earlier run, reduces the requested folders to non-overlapping roots
 * and starts one DirectoryScanTask per root in a new ScanManager pool. Message 1 carries either
 * the current directory or the final list of new files, which is fed to a MediaScanQueue that
 * reports through messages 2 and 3. Each stage change goes through notifyState; stopScan cancels
 * whichever stage is active.
 */
package app.scan;

import android.app.Application;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import app.headset.util.ActivityTracker;
import app.headset.util.FileUtils;
import app.headset.util.ObserverList;
import app.sound.RecordManager;
import app.threads.ExecutorPools;

import com.android.billingclient.api.b0_2;
import com.android.billingclient.api.v_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.f;
import com.prisario.mix.service.RecordService;
import com.lb.library.storage.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaScanManager {

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile MediaScanManager instance;

    public final Handler handler;
    public final ObserverList<ScanProgressListener> listeners;
    public final ArrayList<String> paths;
    /**
     * Last stage given to notifyState: 1 walking directories, 2 media scanner pass, 3 finished,
     * and 4 set by message 4 just before stopping; payload holds the object sent with it.
     */
    public int state;
    public Object payload;
    public ScanManager scanManager;
    public MediaScanQueue queue;
    public b0_2 scanTask;

    public static MediaScanManager getInstance() {
        if (instance == null) {
            synchronized (MediaScanManager.class) {
                if (instance == null) {
                    instance = new MediaScanManager();
                }
            }
        }
        return instance;
    }

    public MediaScanManager() {
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        notifyState(1, null);
                        break;
                    case 1: // directory progress, or the collected files to hand to MediaScanQueue
                        // arg1 0 marks a throttled progress message whose obj is a directory path;
                        // any other value carries the result list.
                        if (msg.arg1 == 0) {
                            notifyState(1, msg.obj);
                        } else {
                            List<String> results = (List<String>) msg.obj;
                            // With no new files there is nothing for the media scanner, so the run
                            // jumps straight to the finished stage.
                            if (results.isEmpty()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                notifyState(2, 0);
                                // The Handler itself is the queue's target, so the queue's
                                // progress and completion come back here as messages 2 and 3.
                                queue = new MediaScanQueue(this, results);
                                // Connecting is asynchronous; the first file is submitted only
                                // once onMediaScannerConnected fires.
                                if (queue.connection == null && !queue.cancelSignal.b()) {
                                    try {
                                        queue.connection = new MediaScannerConnection(ActivityTracker.getInstance().application, queue.connectionClient);
                                        queue.connection.connect();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                        break;
                    case 2: // progress of MediaScanQueue
                        int newIndex = msg.arg1;
                        int total = msg.arg2;
                        // Integer percentage: after 3 of 8 files this is 300 / 8 = 37. total is
                        // never zero here, because an empty result list never creates a queue.
                        notifyState(2, newIndex * 100 / total);
                        break;
                    case 3: // media scan finished
                        notifyState(3, null);
                        scanTask = new b0_2(MediaScanManager.this, paths);
                        ExecutorPools.getIoPool().execute(scanTask);
                        break;
                    case 4:
                        notifyState(4, msg.obj);
                        stopScan();
                        break;
                }
            }
        };
        this.listeners = new ObserverList<>();
        this.paths = new ArrayList<>();
    }

    /**
     * An empty list accepts any path; otherwise this is a plain string prefix test. Entries stored
     * by startScan end in "/", so "/s/Music/" matches "/s/Music/a.mp3" but not "/s/Music2/a.mp3".
     */
    public static boolean isUnderAnyPath(String path, List<String> paths) {
        if (paths.isEmpty()) {
            return true;
        }
        for (String p : paths) {
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * State and payload are stored before dispatch, so a listener that reads them sees this
     * update.
     */
    public final void notifyState(int newState, Object obj) {
        this.state = newState;
        this.payload = obj;
        f async = new f(4, this, obj);
        this.listeners.dispatchTo(async);
    }

    public final void stopScan() {
        // Pending messages are dropped first so that a stale progress or result message from the
        // cancelled run cannot revive a stage after it is torn down.
        handler.removeCallbacksAndMessages(null);

        if (this.scanManager != null) {
            this.scanManager.cancelSignal.a();
            this.scanManager = null;
        }

        // Cancelling before disconnecting makes any late scanner callback return early instead of
        // scanning the next file.
        if (this.queue != null) {
            this.queue.cancelSignal.a();
            if (this.queue.connection != null) {
                try {
                    this.queue.connection.disconnect();
                } catch (Exception ex) {
                }
                this.queue.connection = null;
            }
            this.queue = null;
        }

        if (this.scanTask != null) {
            ((v_2) this.scanTask.f).a();
            this.scanTask = null;
        }
    }


    public final void startScan(ArrayList list) {
        stopScan();

        paths.clear();

        ArrayList<String> roots = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            // Keep only the outermost directories so nothing is scanned twice
            for (String path : (List<String>) list) {
                // The trailing "/" makes the prefix tests respect folder boundaries, so "/s/ab/"
                // is not treated as lying under "/s/a/".
                if (!path.endsWith("/")) {
                    path += "/";
                }
                // Example for "/s/Music", "/s", "/s/Podcasts": "/s/Music/" is added, "/s/"
                // replaces it as its prefix, and "/s/Podcasts/" is dropped as lying under "/s/".
                // An exact duplicate just overwrites itself.
                boolean isAdded = false;
                for (int j = 0; j < roots.size(); j++) {
                    if (path.length() > roots.get(j).length()) {
                        if (path.startsWith(roots.get(j))) {
                            isAdded = true;
                            break;
                        }
                    } else if (roots.get(j).startsWith(path)) {
                        if (isAdded) {
                            // When a new path covers several roots, the first one is replaced and
                            // later ones are removed; j steps back to recheck the shifted index.
                            roots.remove(j--);
                        } else {
                            roots.set(j, path);
                            isAdded = true;
                        }
                    }
                }
                if (!isAdded) {
                    roots.add(path);
                }
            }
            // Only an explicit folder list is kept in paths. Without one, paths stays empty, so
            // isUnderAnyPath accepts everything, and the roots come from the device storage paths
            // instead.
            paths.addAll(roots);
        } else {
            Application app = ActivityTracker.getInstance().application;
            Object obj = FileUtils.lock;
            List<String> storagePaths = StorageHelper.getStoragePaths(app);
            roots.addAll(storagePaths);
        }


        notifyState(1, "");

        this.scanManager = new ScanManager(handler, roots);
        ScanManager m = this.scanManager;

        SystemClock.elapsedRealtime();

        ArrayList pendingPaths = m.pendingPaths;
        int pending = pendingPaths.size();
        // One counter, shared by every task, starts at the number of roots; with no roots no task
        // runs and no result message is posted.
        AtomicInteger pendingCount = new AtomicInteger(pending);

        for (int i2 = 0; i2 < pending; i2++) {
            ThreadPoolExecutor pool = m.executor;
            MediaPathCache cache = m.mediaPathCache;
            v_2 cancel = m.cancelSignal;
            File root = new File((String) pendingPaths.get(i2));
            DirectoryScanTask.ScanListener listener = m;
            pool.execute(new DirectoryScanTask(pool, cache, pendingCount, listener, cancel, root));
        }

        if (!RecordService.running) {
            RecordManager.getInstance().timeline.refreshNotification();
        }
    }
}
