/*
 * Runs one download on a worker thread and reports its start, progress and end to the main thread.
 * There, each report is passed to every DownloadTagState in the DownloadManager while its lock is
 * held. The task is itself the ProgressCallback it hands to the Downloader, so byte counts flow
 * from the downloader to onProgress, then through a main-thread post to the tag states.
 */
package app.download2;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.v_2;

import app.download.DownloadHost;
import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;

import java.util.Map;
import java.util.Set;

public final class DownloadTask implements Runnable, ProgressCallback
{
    public final DownloadHost manager;
    public final v_2 lock;
    public final DownloadRequestInfo info;
    public final Downloader downloader;
    public final Handler handler;
    public boolean started;
    public DownloadTask(DownloadHost manager, DownloadRequestInfo info) {
        this.manager = manager;
        this.lock = new v_2(0);
        this.info = info;
        // Bound to the main looper, so every notifier posted from run() or onProgress executes on
        // the UI thread in the order it was posted.
        this.handler = new Handler(Looper.getMainLooper());
        String cacheKey = info.tag;
        // A null tag yields a plain FileDownloader; otherwise the FileDownloader is wrapped in a
        // ResumableDownloader keyed by the tag.
        downloader = cacheKey == null ? new FileDownloader() : new ResumableDownloader(new FileDownloader(), cacheKey, info.priority, 0);
    }

    public static DownloadTask create(DownloadHost manager, DownloadRequestInfo info)
    {
        // Rejects a request without a url or path up front, so run() never starts a download that
        // lacks either.
        if (info.url == null)
            throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
        if (info.path == null)
            throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
        if (info.sleepMillis > 0)
            ToastUtils.showOnMain(ActivityTracker.getInstance().application, 0,"正在使用弱网环境,请在正式版时取消此操作");
        return new DownloadTask(manager, info);
    }

    @Override
    public final void onProgress(final String url, final long increaseProgress, final long totalProgress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadManager downloadManager = (DownloadManager) manager;
                synchronized (downloadManager.lock) {
                    for (Map.Entry entry : (Set<Map.Entry>) downloadManager.statesByTag.entrySet()) {
                        ((DownloadTagState) entry.getValue()).onProgress(url, increaseProgress, totalProgress);
                    }
                }
            }
        });
    }

    @Override
    public final String toString() {
        return "DownloadTask{mDownloadUrl=" + info.url + "}";
    }

    @Override
    public final void run() {
        String url = info.url;
        handler.post(new StartNotifier(this, url));
        // Blocks this worker thread until the downloader returns. The start notice is already
        // queued, so tag states see start before any progress or end.
        int code = downloader.download(info, lock, this);
        handler.post(new EndNotifier(this, url, code));
    }
}
