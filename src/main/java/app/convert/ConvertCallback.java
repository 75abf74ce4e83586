/*
 * Receives a conversion task's lifecycle events for an Audio; BaseConvertTask calls cancelAll
 * after each success, error or cancellation.
 */
package app.convert;

import com.prisario.ringtone.entity.Audio;

public interface ConvertCallback {

    void onTaskSucceeded(Audio audio);

    void cancelAll();

    void onError(Audio audio, int errorCode);

    void onTaskCancelled(Audio audio);

    void onProgress(Audio audio, int progress);

    void onComplete(Audio audio);

}
