/*
 * Reports the outcome of an audio save. A saved item shows a success toast, makes the playlist
 * manager notify its listeners, and is passed on to the optional callback. A null result shows a
 * failure toast only when the recorded duration was under one second.
 */
package cover;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;

import app.headset.util.ActivityTracker;
import app.headset.util.ItemCallback;
import app.headset.util.ToastUtils;

public final class AudioSaveCallback implements ItemCallback<AudioItem> {
    public final PlaylistManager manager;
    public final ItemCallback callback;
    public final long duration;

    public AudioSaveCallback(PlaylistManager manager, ItemCallback deleteCallback, long duration) {
        this.manager = manager;
        this.callback = deleteCallback;
        this.duration = duration;
    }

    @Override
    public final void onItem(AudioItem audioItem) {
        if (audioItem != null) {
            ToastUtils.showResource(ActivityTracker.getInstance().application, R.string.save_success);
            this.manager.notifyChanged();
            ItemCallback itemCallback = this.callback;
            if (itemCallback != null) {
                itemCallback.onItem(audioItem);
                return;
            }
            return;
        }
        // duration is in milliseconds, so a 700 ms recording that fails gives the duration
        // message, while a 5000 ms one that fails shows nothing.
        if (this.duration < 1000L) {
            ToastUtils.showResource(ActivityTracker.getInstance().application, R.string.record_failed_duration);
        }
    }
}
