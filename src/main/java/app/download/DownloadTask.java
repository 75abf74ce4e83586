/*
 * Holds a download's shared mutable state as public fields and leaves subclasses to decide how its
 * key and listener are resolved.
 */
package app.download;

import java.util.concurrent.Executor;

import app.media.utils.MediaHelper;

public abstract class DownloadTask {

    public String key;
    public String path;
    public MediaHelper config;
    public int progress;

    public ProgressListener listener;

    public Executor executor;

    public abstract String getKey();

    public abstract ProgressListener getListener();
}
