/*
 * Debug logger that turns on once, at class load, when a marker file exists on external storage.
 * When on, log stamps each message with the time to the millisecond and a fixed tag. It then hands
 * the file write to the IO pool so callers never block on disk.
 */
package app.headset.util;

import android.os.Environment;

import app.threads.ExecutorPools;

public final class Logger {
    public static final boolean debugEnabled;

    // Logging is on only where a marker file exists on external storage
    static {
        boolean isDebug = false;
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.exampleco/.isInCompany";
            if (FileUtils.exists2(path)) {
                isDebug = true;
            }
        } catch (Exception ignored) {
        }
        // Any failure reading storage leaves logging off; the value is fixed for the life of the
        // process.
        debugEnabled = isDebug;
    }

    /** Other names of {@link #debugEnabled}. */
    public static final boolean debug = debugEnabled;
    public static final boolean DEBUG = debugEnabled;
    public static final boolean enabled = debugEnabled;
    public static final boolean direct = debugEnabled;

    public static void log(String msg) {
        if (debugEnabled) {
            msg = TimeUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.SSS") + " HeadsetPlugController " + msg + "\n";
            ExecutorPools.getIoPool().execute(new LogWriteTask(msg));
        }
    }


    public static void logError(String msg, Exception e) {
    }
}
