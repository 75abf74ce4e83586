/*
 * Writes one log message to Llog.txt in the app's external cache directory through
 * AppUtils.writeStringToFile; Logger runs it on the IO pool.
 */
package app.headset.util;

import app.util.AppUtils;

import java.io.File;

public final class LogWriteTask implements Runnable {
    public final String message;

    public LogWriteTask(String message) {
        this.message = message;
    }

    @Override
    public final void run() {
        File cacheDir = ActivityTracker.getInstance().application.getExternalCacheDir();
        File logFile = new File(cacheDir, "Llog.txt");
        // false keeps an existing log file rather than deleting it.
        FileUtils.createFile(logFile.getAbsolutePath(), false);
        AppUtils.writeStringToFile(message, logFile, true);
    }
}
