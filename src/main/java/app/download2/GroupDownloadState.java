/*
 * Aggregates a list of URLs under one tag by counting each URL as 1000 progress units, so the
 * total is 1000 times the URL count. It sums per-chunk increments into a smoothed fraction and
 * counts down pendingCount as URLs finish. Updates go to the attached listener and to every
 * listener registered on the manager.
 */
package app.download2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.download.DownloadHost;
import app.download.ProgressListener;

public final class GroupDownloadState extends DownloadTagState {

    public final HashSet urls;
    public int pendingCount;

    public final boolean useSmoothing;
    public double smoothedProgress;

    public GroupDownloadState(DownloadHost manager, String key, List urls) {
        super(manager, key);
        pendingCount = urls.size();
        this.urls = new HashSet(urls);
        // Three URLs give a total of 3000 units.
        totalBytes = (long) pendingCount * 1000L;
        useSmoothing = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final ArrayList getUrls() {
        return new ArrayList<>(urls);
    }

    @Override
    public final void onProgress(String url, long increment, long contentLength) {
        if (urls.contains(url)) {

            if (useSmoothing) {
                // With a known length, each chunk adds its share of 1000: 2048 of 8192 bytes adds
                // 250; with a length of zero or less, each call adds 1.
                double delta = (contentLength > 0)
                        ? (double) increment / contentLength * 1000.0   // 按比例折算, 每个url占1000
                        : 1.0;                                          // 未知长度时 +1
                smoothedProgress += delta;

                // The fraction is kept in smoothedProgress so that truncating to long does not
                // lose small steps.
                currentBytes = (long) smoothedProgress;
            } else {
                currentBytes += increment;
            }

            // Clamped so that a listener never sees current above total.
            if (currentBytes > totalBytes) {
                currentBytes = totalBytes;
            }

            if (downloadListener != null) {
                downloadListener.onProgress(tag, currentBytes, totalBytes);
            }

            ((DownloadManager) manager).notifyProgress(tag, currentBytes, totalBytes);
        }
    }

    @Override
    public final boolean containsUrl(String url) {
        return urls.contains(url);
    }

    @Override
    public final void onDownloadError(int result, String url) {
        if (urls.contains(url)) {
            pendingCount--;

            if (result != 0 || pendingCount == 0) {
                state = 3;
                this.result = result;

                if (downloadListener != null) {
                    downloadListener.onError(result, tag);
                }

                int resultCode = this.result;
                DownloadManager manager = (DownloadManager) this.manager;
                Iterator dit = manager.listeners.iterator();
                while (dit.hasNext()) {
                    ProgressListener listener = (ProgressListener) dit.next();
                    listener.onError(resultCode, tag);
                }

                if (result != 0) {
                    manager.removeDownload(tag);
                }
            }
        }
    }

    @Override
    public final void onDownloadStart(String url) {
        // Only the first start while the state is 1 moves it to 2 and sends onComplete; later
        // starts are ignored.
        if (urls.contains(url) && state == 1) {
            state = 2;

            if (downloadListener != null) {
                downloadListener.onComplete(tag);
            }

            DownloadManager manager = (DownloadManager) this.manager;
            Iterator dit = manager.listeners.iterator();
            while (dit.hasNext()) {
                ProgressListener dl = (ProgressListener) dit.next();
                dl.onComplete(tag);
            }
        }
    }
}
