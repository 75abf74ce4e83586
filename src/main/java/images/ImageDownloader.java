/*
 * Makes sure a cached gift image is decoded once per url and path, for every view waiting on it.
 * findTask lets a caller join a queued DownloadTask through addTarget instead of decoding the same
 * file again. A task decodes its file, fills ImageCache, removes itself from tasks, and hands a
 * snapshot of its targets to deliver. deliver posts onLoaded or onFailed to the main thread. Every
 * access to tasks, and to a task's targets, synchronizes on tasks.
 */
package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

import app.headset.util.MainThread;

/**
 * Decodes cached gift images from disk off the main thread and hands them to the waiting views.
 */
public final class ImageDownloader {

    /**
     * Tasks queued or running; guarded by synchronizing on the list itself.
     */
    public static final ArrayList tasks = new ArrayList();

    private ImageDownloader() {
    }

    /**
     * Decodes the file at path; null when it is missing or is no image. url is not read.
     */
    public static Bitmap decodeFile(String url, String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Returns the queued task for the same url and path, or null.
     */
    public static DownloadTask findTask(String url, String path) {
        synchronized (tasks) {
            for (Object item : tasks) {
                DownloadTask task = (DownloadTask) item;
                // Every entry must be a DownloadTask with a non-null url and path, or the cast or
                // equals throws.
                if (task.url.equals(url) && task.path.equals(path)) {
                    return task;
                }
            }
        }
        return null;
    }

    /**
     * Delivers bitmap (null for a failure) to every target on the main thread.
     */
    public static void deliver(final String url, final Bitmap bitmap, final ArrayList<ImageTarget> targets) {
        MainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (ImageTarget target : targets) {
                    if (bitmap != null) {
                        target.onLoaded(url, bitmap);
                    } else {
                        target.onFailed(url);
                    }
                }
            }
        });
    }

    /**
     * Loads one cached file into memory for all the targets that asked for it.
     */
    public static final class DownloadTask implements Runnable {

        public final String url;
        public final String path;
        public final ArrayList<ImageTarget> targets = new ArrayList<>();

        public DownloadTask(String url, String path) {
            this.url = url;
            this.path = path;
        }

        public void addTarget(ImageTarget target) {
            // The lock is on tasks, not on targets, so adding a target is ordered against run's
            // removal: a target added before the task leaves the list is in its snapshot.
            synchronized (tasks) {
                targets.add(target);
            }
        }

        @Override
        public void run() {
            Bitmap bitmap = decodeFile(url, path);
            if (bitmap != null) {
                ImageCache.put(url, bitmap);
            }
            ArrayList<ImageTarget> waiting;
            synchronized (tasks) {
                tasks.remove(this);
                // The task leaves the list and its targets are copied under one lock, so a later
                // findTask never returns this finished task. The targets are then called outside
                // the lock.
                waiting = new ArrayList<>(targets);
            }
            deliver(url, bitmap, waiting);
        }
    }
}
