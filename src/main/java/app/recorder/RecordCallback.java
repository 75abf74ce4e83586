/*
 * Receives recording lifecycle events: start, elapsed milliseconds, finished file and failure.
 */
package app.recorder;

public interface RecordCallback {
    void onStart();

    void onProgress(int i);

    void onFinished(int i, String str);

    void onError(Exception exc);
}
