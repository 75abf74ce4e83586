/*
 * Receives per-url byte increments and the running total reported by a downloader.
 */
package app.download2;

public interface ProgressCallback {
    void onProgress(String url, long increaseProgress, long totalProgress);
}
