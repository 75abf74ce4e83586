/*
 * Contract of the download service: callers enqueue requests, attach progress listeners by tag and
 * path, and drop a tag's downloads.
 */
package app.download;

/**
 * The shared download service: queues download requests, binds listeners to a tag and cancels a
 * tag's downloads that no other tag still needs.
 */
public interface DownloadHost {

    void enqueue(DownloadTask request);

    void bindListener(String tag, String path, ProgressListener listener);

    void removeDownload(String tag);
}
