/*
 * Path and file helpers over java.io.File. createFile and the first setup of appDataDir share the
 * lock object, so file creation and the first data-dir lookup never interleave. The string helpers
 * work only on separators and dots and never touch disk. They return the parent path, the file
 * name with or without extension, the lowercased extension, and a path's folder part relative to
 * the external storage root.
 */
package app.headset.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class FileUtils {
    /** Primary external storage path, read once by the first caller that needs it. */
    public static String sExternalStoragePath;
    public static final Object sLock = new Object();
    public static final byte[] emptyBytes = {};
    /**
     * Guards createFile and the one-time setup of appDataDir.
     */
    public static final Object lock = new Object();
    public static String rootDir;
    /**
     * Set once by getAppDataDir and always ends with "/".
     */
    public static String appDataDir;

    public static void createFile(String filePath, boolean deleteExisting) {
        synchronized (lock) {
            File file = new File(filePath);
            // A trailing separator asks for a directory, otherwise a plain file.
            boolean expectDir = filePath.endsWith(File.separator);
            if (file.exists()) {
                if (!deleteExisting) {
                    return;
                }
                file.delete();
            }
            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // Creation failures are ignored, so callers get no error and must check existence
            // themselves.
            try {
                if (expectDir) {
                    file.mkdir();
                } else {
                    file.createNewFile();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Returns the folder part between the storage root and the last separator. With root
     * "/sdcard", "/sdcard/Music/Rock/a.mp3" gives "Music/Rock"; "/sdcard/a.mp3" or any path
     * outside the root comes back unchanged.
     */
    public static String stripRootPrefix(String path) {
        if (path == null)
            return path;
        String extPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (!path.startsWith(extPath))
            return path;
        int prefixLen = extPath.length();
        int lastIndex = path.lastIndexOf(File.separatorChar);
        if (lastIndex <= prefixLen)
            return path;
        return path.substring(prefixLen, lastIndex);
    }

    public static void deleteRecursive(File file) {
        // Missing or unwritable entries are skipped, and a failed delete is not reported.
        if (file == null || !file.exists() || !file.canWrite())
            return;
        if (file.isDirectory()) {
            // Children are removed first because File.delete removes only empty directories.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }
        file.delete();
    }

    public static boolean exists2(String path) {
        return path != null && new File(path).exists();
    }

    public static String getParentPath(String path) {
        if (TextUtils.isEmpty(path))
            return "";
        int len = path.length();
        if (len < 2)
            return "";
        // The search begins at len-2 so a trailing separator is ignored: "/a/b/" gives "/a", and
        // "/a" gives "" because its only slash is at 0.
        int idx = path.lastIndexOf(File.separator, len - 2);
        return idx >= 0 ? path.substring(0, idx) : "";
    }

    public static String getAppDataDir() {
        // Double-checked setup: the outer test skips locking once the value is set, and the inner
        // test stops two threads from both building the path.
        if (appDataDir == null) {
            synchronized (lock) {
                if (appDataDir == null) {
                    Context ctx = ActivityTracker.getInstance().application;
                    String extRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File dataDir = new File(extRoot + "/Android/data/" + ctx.getPackageName() + "/files/");
                    try {
                        // If the usual folder can't be created, getExternalFilesDir is used
                        // instead; if that returns null, the first path is kept anyway.
                        if (!dataDir.exists() && !dataDir.mkdirs()) {
                            File fallback = ctx.getExternalFilesDir(null);
                            if (fallback != null) {
                                dataDir = fallback;
                            }
                        }
                    } catch (Exception ignore) {
                    }
                    appDataDir = dataDir.getAbsolutePath() + "/";
                }
            }
        }
        return appDataDir;
    }

    public static String getFileName(String path, boolean keepExt) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(File.separator)) {
            return "";
        }
        int start = path.lastIndexOf(File.separatorChar);
        if (start < 0 || start == path.length() - 1) {
            start = -1;
        }
        // Example: "/music/Song.mp3" with keepExt false gives start 6, end 11, so "Song". For
        // "/a.b/c", end 2 is not after start 4, so the whole last segment "c" is returned; a name
        // with no dot also comes back whole.
        int end = keepExt ? path.length() : path.lastIndexOf(".");
        if (end <= start) {
            end = path.length();
        }
        return path.substring(start + 1, end);
    }

    public static String getExtension(String path, boolean keepDot) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.endsWith(File.separator) || path.endsWith(".")) {
            return "";
        }
        int idx = path.lastIndexOf('.');
        if (idx < 0) {
            return "";
        }
        int slashIdx = path.lastIndexOf(File.separatorChar);
        // The dot must be in the last segment and must not start it
        if ((slashIdx > idx) || (slashIdx + 1 == idx)) {
            // So "/dir/.hidden" and "/a.b/c" both give "".
            return "";
        }
        if (!keepDot) {
            idx++;
        }
        // Example: "/a/Song.MP3" gives ".mp3" with keepDot, "mp3" without.
        return path.substring(idx).toLowerCase();
    }
}
