/*
 * Tracks one tag bound to a single url and ignores events for any other url. It adds up progress,
 * sets state to 2 on start and 3 on end, and forwards each event both to its own listener and to
 * the manager's shared listeners.
 */
package app.download2;

import app.download.DownloadHost;
import app.download.ProgressListener;
import app.headset.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;

public final class UrlTaskListener extends DownloadTagState {

    public final String url;

    public UrlTaskListener(DownloadHost host, String tag, String url) {
        super(host, tag);
        this.url = url;
    }

    @Override
    public final ArrayList getUrls() {
        return CollectionUtils.singletonList(url);
    }

    @Override
    public final void onProgress(String currentUrl, long increaseProgress, long totalProgress) {
        // Progress adds up increments. The total comes from the first report with a nonzero value
        // and is then kept, and current is clamped to it. For example, increments of 600 and 600
        // against a total of 1000 give 600, then 1000.
        if (url.equals(currentUrl)) {
            currentBytes += increaseProgress;
            if (totalBytes == 0)
                totalBytes = totalProgress;
            if (currentBytes > totalBytes)
                currentBytes = totalBytes;
            // Its own listener gets the raw reported total, while the manager receives the stored
            // totalBytes.
            if (downloadListener != null)
                downloadListener.onProgress(tag, currentBytes, totalProgress);
            ((DownloadManager) manager).notifyProgress(tag, currentBytes, totalBytes);
        }
    }

    @Override
    public final boolean containsUrl(String oldUrl) {
        return url.equals(oldUrl);
    }

    @Override
    public final void onDownloadError(int code, String oldUrl) {
        if (url.equals(oldUrl)) {
            // finished
            state = 3;
            result = code;
            if (downloadListener != null)
                downloadListener.onError(result, tag);
            for (ProgressListener listener : (HashSet<ProgressListener>) ((DownloadManager) manager).listeners)
                listener.onError(result, tag);
        }
    }

    @Override
    public final void onDownloadStart(String oldUrl) {
        if (url.equals(oldUrl)) {
            // downloading
            state = 2;
            if (downloadListener != null)
                downloadListener.onComplete(tag);
            for (ProgressListener listener : (HashSet<ProgressListener>) ((DownloadManager) manager).listeners)
                listener.onComplete(tag);
        }
    }
}
