/*
 * Posted to the main thread before a download begins. Under the manager lock, it tells every tag
 * state that the url has started, and each state checks the url itself.
 */
package app.download2;

import java.util.Map;
import java.util.Set;

public final class StartNotifier implements Runnable
{
    public final String url;
    public final DownloadTask task;
    public StartNotifier(DownloadTask task, String url)
    {
        this.task = task;
        this.url = url;
    }

    @Override
    public final void run()
    {
        DownloadManager downloadManager = (DownloadManager) task.manager;
        synchronized (downloadManager.lock)
        {
            for (Map.Entry entry : (Set<Map.Entry>) downloadManager.statesByTag.entrySet())
            {
                ((DownloadTagState) entry.getValue()).onDownloadStart(url);
            }
        }
    }
}
