/*
 * Download whose key is the assigned key, or fallbackKey when that is null; the listener is
 * returned as stored.
 */
package app.download;

public final class FixedKeyDownloadTask extends DownloadTask {

    public String fallbackKey;

    @Override
    public String getKey() {
        return key != null ? key : fallbackKey;
    }

    @Override
    public ProgressListener getListener() {
        return listener;
    }
}
