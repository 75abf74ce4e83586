/*
 * Synchronous download contract: returns a result code and reports bytes through the callback.
 */
package app.download2;

import com.android.billingclient.api.v_2;

public interface Downloader {
    int download(DownloadRequestInfo requestInfo, v_2 lock, ProgressCallback callback);
}
