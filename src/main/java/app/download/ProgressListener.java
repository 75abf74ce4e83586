/*
 * Receives download progress as current and total size, errors with a code and text, and
 * completion by key.
 */
package app.download;

public interface ProgressListener {

    void onProgress(String key, long currentSize, long size);

    void onError(int code, String content);

    void onComplete(String key);

}
