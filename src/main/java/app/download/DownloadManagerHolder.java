/*
 * Lazily builds one shared DownloadManager under a class lock and returns it typed as
 * DownloadHost.
 */
package app.download;

import app.download2.DownloadManager;

public final class DownloadManagerHolder {

    public static DownloadManager instance;

    public static DownloadHost getInstance() {
        if (instance == null) {
            synchronized (DownloadManagerHolder.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

}
