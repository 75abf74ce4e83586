/*
 * Fetches a gift image over HTTP into its disk cache file. When a target waits, it decodes the
 * file, stores the bitmap in ImageCache and delivers it through ImageDownloader.deliver on the
 * main thread. download runs save on ExecutorPools' network pool. save writes to path plus
 * ".download" and renames that file into place only after the whole body is copied.
 */
package images;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.threads.ExecutorPools;
import app.util.AppUtils;

/**
 * Downloads gift images into the disk cache on the network pool.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Downloads url into path (through a temporary file, so path never holds half an image), then
     * decodes it for target. A null target only fills the cache.
     */
    public static void download(final ImageTarget target, final String url, final String path) {
        ExecutorPools.getNetworkPool().execute(new Runnable() {
            @Override
            public void run() {
                // The file is decoded only when the save succeeded and a target waits. A failed
                // save still delivers null, so the target falls back to its placeholder.
                boolean saved = save(url, path);
                Bitmap bitmap = null;
                if (saved && target != null) {
                    bitmap = ImageDownloader.decodeFile(url, path);
                    if (bitmap != null) {
                        ImageCache.put(url, bitmap);
                    }
                }
                if (target != null) {
                    // deliver takes a list, the same shape DownloadTask uses when several targets
                    // wait on one load.
                    ArrayList<ImageTarget> targets = new ArrayList<>();
                    targets.add(target);
                    ImageDownloader.deliver(url, bitmap, targets);
                }
            }
        });
    }

    /**
     * Returns true when path holds the downloaded image.
     */
    public static boolean save(String url, String path) {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        File file = new File(path);
        File tempFile = new File(path + ".download");
        try {
            File parent = file.getParentFile();
            // A missing cache directory is created first. If that fails, opening the temp file
            // throws and save returns false.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Any final status other than 200 counts as failure, and no file is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            input = connection.getInputStream();
            output = new FileOutputStream(tempFile);
            AppUtils.copyStream(input, output);
            AppUtils.closeQuietly(output);
            // The stream is closed before the rename and then set to null, so the finally block
            // does not close it a second time.
            output = null;
            // The old file is deleted first because File.renameTo can fail when the target file
            // already exists.
            file.delete();
            return tempFile.renameTo(file);
        } catch (Exception e) {
            // On any error the partial temp file is removed and false is returned.
            tempFile.delete();
            return false;
        } finally {
            AppUtils.closeQuietly(input);
            AppUtils.closeQuietly(output);
            AppUtils.closeQuietly(connection);
        }
    }
}
