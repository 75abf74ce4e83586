/*
 * Coordinates downloads grouped by tag: each request becomes one DownloadTask per URL, shared
 * across tags through tasksByUrl, plus one DownloadTagState per request key in statesByTag, which
 * relays progress to that request's listener. enqueue builds the per-URL settings, and
 * getOrCreateTask reuses or replaces the task and registers the tag state; each task is submitted
 * to an executor once. removeDownload drops a tag and invokes task.lock.a() on each task that no
 * remaining tag references. removeDownload, enqueue and bindListener rerun themselves on the main
 * thread when called off it or while holding lock, so they change the maps there, under lock.
 */
package app.download2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.download.DownloadHost;
import app.download.FixedKeyDownloadTask;
import app.download.ListDownloadTask;
import app.download.ProgressListener;
import app.headset.util.MainThread;
import app.media.utils.MediaHelper;
import app.threads.ExecutorPools;

public final class DownloadManager implements DownloadHost {

    /**
     * Maps a URL to its task; several tags may share one task, so the task is removed only when no
     * tag state lists its URL.
     */
    public final HashMap tasksByUrl = new HashMap();

    /**
     * Maps a request key to its tag state; there is at most one state per key, and later requests
     * with that key reuse it.
     */
    public final HashMap statesByTag = new HashMap();

    /**
     * Guards both maps; because the entry points repost when the current thread already holds it,
     * their work waits until the current holder is done.
     */
    public final Object lock = new Object();

    /**
     * Listeners told about every tag's progress, start and error, in addition to each tag's own
     * listener; they are iterated without taking lock.
     */
    public final HashSet listeners = new HashSet();

    public final void removeDownload(final String tag) {
        // Off the main thread, or when reentered with lock held, the call is queued on the main
        // thread and retried there.
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    removeDownload(tag);
                }
            });
            return;
        }

        synchronized (lock) {
            DownloadTagState targetState = (DownloadTagState) statesByTag.remove(tag);
            if (targetState != null) {
                // Detaching first means the removed state stops calling the request's own
                // listener.
                targetState.attachListener(null);

                List urls = targetState.getUrls();
                // The values view no longer holds the removed tag, so the check below only sees
                // other tags.
                Collection allTagStates = statesByTag.values();
                // 仅取消不再被其他标签使用的下载任务
                for (String url : (List<String>) urls) {
                    boolean foundMatchingUrl = false;
                    Iterator stateIt = allTagStates.iterator();
                    while (stateIt.hasNext()) {
                        if (((DownloadTagState) stateIt.next()).containsUrl(url)) {
                            foundMatchingUrl = true;
                            break;
                        }
                    }

                    // Example: tags A and B both list URL X. Removing A keeps X's task because B
                    // still contains X; removing B then drops the task and invokes task.lock.a().
                    if (!foundMatchingUrl) {
                        DownloadTask task = (DownloadTask) tasksByUrl.remove(url);
                        if (task != null) {
                            task.lock.a();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the shared task for info.url, creating one when none exists or existingTask.lock.b()
     * is true, and makes sure the request's key has a tag state with the request's listener
     * attached; the method takes lock itself.
     */
    public final DownloadTask getOrCreateTask(DownloadRequestInfo info, app.download.DownloadTask request) {
        synchronized (lock) {
            DownloadTask existingTask = (DownloadTask) tasksByUrl.get(info.url);
            String key = request.getKey();
            DownloadTagState tagState = (DownloadTagState) statesByTag.get(key);

            // 不存在或已取消就创建
            if (existingTask == null || existingTask.lock.b()) {
                existingTask = DownloadTask.create(this, info);
                tasksByUrl.put(info.url, existingTask);
            }

            if (tagState == null) {
                if (request instanceof FixedKeyDownloadTask) {
                    FixedKeyDownloadTask fixedTask = (FixedKeyDownloadTask) request;
                    // A single-URL request gets a state keyed by getKey() that tracks fallbackKey,
                    // the URL that enqueue downloads.
                    tagState = new UrlTaskListener(this, fixedTask.getKey(), fixedTask.fallbackKey);
                } else if (request instanceof ListDownloadTask) {
                    ListDownloadTask list = (ListDownloadTask) request;
                    // A list gets one group state for all its URLs; enqueue calls this once per
                    // URL, so the first call creates the state and later calls only reattach the
                    // listener.
                    tagState = new GroupDownloadState(this, list.getKey(), list.urls);
                } else {
                    throw new IllegalArgumentException("Unknown download request!");
                }

                statesByTag.put(tagState.tag, tagState);
            }

            // Attaching replays any state already reached, so a late request for a finished tag
            // hears the outcome at once.
            tagState.attachListener(request.getListener());
            return existingTask;
        }
    }

    public final void enqueue(final app.download.DownloadTask request) {
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    enqueue(request);
                }
            });
            return;
        }

        // Both request kinds fill the same settings: the target comes from
        // MediaHelper.samplerPath(url), with resume mode 0, retry count 1, the CDN flag on and no
        // debug delay.
        if (request instanceof FixedKeyDownloadTask) {
            FixedKeyDownloadTask fixedTask = (FixedKeyDownloadTask) request;

            String tag = null;
            int progress = 0;
            String path = fixedTask.path;

            // tag and priority are set only when the request has a path; the path then becomes the
            // tag and progress becomes the priority, otherwise they stay null and 0.
            if (path != null) {
                progress = fixedTask.progress;
                tag = path;
            }

            String url = fixedTask.fallbackKey;
            DownloadRequestInfo info = new DownloadRequestInfo();
            info.url = url;
            info.path = MediaHelper.samplerPath(url);
            info.resumeMode = 0;
            info.sleepMillis = 0;
            info.tag = tag;
            info.priority = progress;
            info.retries = 1;
            info.useCdn = true;
            DownloadTask task = getOrCreateTask(info, fixedTask);

            // started is read and set without lock, which relies on enqueue only reaching this
            // point on the main thread; a task that has already started is not submitted again, so
            // requests sharing a URL share one run.
            if (!task.started) {
                task.started = true;
                // A missing executor defaults to the network pool and is stored on the request, so
                // the request's later URLs use the same pool.
                if (fixedTask.executor == null) {
                    fixedTask.executor = ExecutorPools.getNetworkPool();
                }

                fixedTask.executor.execute(task);
            }
        } else if (request instanceof ListDownloadTask) {
            ListDownloadTask list = (ListDownloadTask) request;
            String tag = null;
            int priority = 0;
            String path = list.path;

            if (path != null) {
                priority = list.progress;
                tag = path;
            }

            // Each URL gets its own task, but all of them report to the single group state for the
            // list's key.
            Iterator urlIterator = list.urls.iterator();
            while (urlIterator.hasNext()) {
                String itemUrl = (String) urlIterator.next();
                DownloadRequestInfo info = new DownloadRequestInfo();
                info.url = itemUrl;
                info.path = MediaHelper.samplerPath(itemUrl);
                info.resumeMode = 0;
                info.sleepMillis = 0;
                info.tag = tag;
                info.priority = priority;
                info.retries = 1;
                info.useCdn = true;
                DownloadTask task = getOrCreateTask(info, list);

                if (!task.started) {
                    task.started = true;
                    if (list.executor == null) {
                        list.executor = ExecutorPools.getNetworkPool();
                    }

                    list.executor.execute(task);
                }
            }
        }
    }

    public final void notifyProgress(String tag, long current, long total) {
        // Called from GroupDownloadState on each progress step; HashSet iteration order is
        // unspecified, and an empty set returns at once.
        Iterator dit = listeners.iterator();
        do {
            if (!dit.hasNext()) {
                return;
            }

            ProgressListener listener = (ProgressListener) dit.next();
            listener.onProgress(tag, current, total);
        } while (true);
    }

    public final void bindListener(final String tag, final String path, final ProgressListener listener) {
        if (!ExecutorPools.isMainThread() || Thread.holdsLock(lock)) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    bindListener(tag, path, listener);
                }
            });
            return;
        }

        synchronized (lock) {
            // An existing state just takes the new listener and replays its status to it.
            DownloadTagState state = (DownloadTagState) statesByTag.get(tag);
            if (state != null) {
                state.attachListener(listener);
            } else if (path != null && tasksByUrl.containsKey(path)) {
                UrlTaskListener urlTaskListener = new UrlTaskListener(this, tag, path);
                urlTaskListener.attachListener(listener);
                statesByTag.put(tag, urlTaskListener);
            }
        }

    }

}
