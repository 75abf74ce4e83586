/*
 * Runs on the main thread once a download has returned. It passes the result code for the url to
 * every tag state, forgets the url's task, then removes every state marked finished.
 */
package app.download2;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class EndNotifier implements Runnable
{
    public final String url;
    public final int resultCode;
    public final DownloadTask task;
    public EndNotifier(DownloadTask task, String url, int resultCode)
    {
        this.task = task;
        this.url = url;
        this.resultCode = resultCode;
    }

    @Override
    public final void run()
    {
        DownloadManager downloadManager = (DownloadManager) task.manager;
        synchronized (downloadManager.lock)
        {
            // Delivery comes before the pruning below, so a state that finishes now still receives
            // its code before it is removed.
            for (Map.Entry entry : (Set<Map.Entry>) downloadManager.statesByTag.entrySet())
            {
                ((DownloadTagState) entry.getValue()).onDownloadError(resultCode, url);
            }
            downloadManager.tasksByUrl.remove(url);
            // drop every state whose download has finished
            Iterator iterator = downloadManager.statesByTag.entrySet().iterator();
            // Uses the iterator's remove, so the map can shrink during traversal without a
            // ConcurrentModificationException.
            while (iterator.hasNext())
            {
                if (((DownloadTagState) ((Map.Entry) iterator.next()).getValue()).state == 3)
                {
                    iterator.remove();
                }
            }
        }
    }
}
