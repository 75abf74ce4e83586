/*
 * Callback receiving an int progress value together with an accompanying object.
 */
package app.scan;

public interface ScanProgressListener {
    void onProgress(int progress, Object obj);
}
