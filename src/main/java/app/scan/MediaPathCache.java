/*
 * Answers whether a file path is already in the MediaStore audio table. On first use it loads
 * every _data path of that table, then reuses the set for the rest of the scan run.
 */
package app.scan;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import app.headset.util.ActivityTracker;
import app.util.AppUtils;

import java.util.HashSet;

public final class MediaPathCache {
    public final byte[] lock;
    public HashSet mediaPaths;

    public MediaPathCache() {
        byte[] lock = new byte[0];
        this.lock = lock;
    }

    /**
     * Query errors are swallowed, so the set may be partial or empty, which makes paths look
     * unknown; the cursor is closed in finally either way.
     */
    public static HashSet queryMediaPaths() {
        Cursor cursor = null;
        HashSet paths = new HashSet();
        try {
            String[] columns = {"_data"};
            ContentResolver resolver = ActivityTracker.getInstance().application.getContentResolver();
            cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    paths.add(path);
                }
            }

        } catch (Exception e) {
        } finally {
            AppUtils.closeCursor(cursor);
        }
        return paths;
    }

    public final boolean containsPath(String path) {
        if (this.mediaPaths == null) {
            byte[] obj = this.lock;
            // Checked again under the lock so that concurrent scan threads run the query only
            // once.
            synchronized (obj) {
                if (this.mediaPaths == null) {
                    this.mediaPaths = queryMediaPaths();
                }
            }
        }
        return this.mediaPaths.contains(path);
    }
}
