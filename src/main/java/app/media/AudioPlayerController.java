/*
 * Coordinates playback of one AudioItem through a PlayerManager's BassPlayer and tells registered
 * PlayerCallback listeners and the notification host about changes. The controller registers
 * itself as the player's state listener, so every BassPlayer state change comes back through
 * onStateChanged. Player work such as stopping or seeking is queued on the manager's executor
 * rather than run inline, so the player's state can lag behind currentItem for a moment.
 */
package app.media;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;

import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;
import app.notification.NotificationController;
import app.notification.NotificationState;
import app.sound.ListenerDispatchByKind;
import app.sound.SoundPoolManager;

public final class AudioPlayerController implements PlayerStateListener {

    public final CallbackList<PlayerCallback> listeners;
    public final NotificationController host;
    public final PlayerManager manager;
    public final SoundPoolManager volumeControl;
    public AudioItem currentItem;

    public AudioPlayerController(NotificationController controller) {
        host = controller;
        listeners = new CallbackList<>();
        PlayerManager pm = new PlayerManager();
        manager = pm;
        // Without this link, state changes from the player, including errors and completion, would
        // never reach this controller or its listeners.
        pm.player.stateListener = this;
        volumeControl = new SoundPoolManager(1f, false);
    }

    public final boolean isPlaying() {
        // State 3 is the player's playing state, so a prepared, paused or completed stream reads
        // as not playing.
        return manager.player.state == 3;
    }

    public final void stop(boolean notify) {
        // The stop runs later on the executor, but currentItem is cleared at once, so listeners
        // see a null item before the player reaches idle.
        StopTask task = new StopTask(manager, null);
        manager.executor.execute(task);
        if (currentItem != null) {
            if (notify) host.onItemChanged(123, null);
            currentItem = null;
            // Kind 1 makes listeners receive onItemChanged with the item just cleared, which is
            // null.
            listeners.dispatch(new DispatchCallback(this, 1));
        }
    }

    @Override
    public final void onStateChanged(int oldState, int newState, Object error) {
        CallbackList<PlayerCallback> list = listeners;
        if (newState == 2) {
            // Loaded: listeners show the item that was set while it loaded.
            list.dispatch(new DispatchCallback(this, 1));
        } else if (newState == 7) {
            // An error clears the item and notifies the host before the toast, then kind 0 sends
            // listeners onControllerChanged.
            stop(true);
            ToastUtils.showResource(ActivityTracker.getInstance().application, R.string.play_error);
            list.dispatch(new DispatchCallback(this, 0));
        } else if (newState == 6) {
            // On completion the stream is rewound to 0 without autoplay, so a later play starts
            // from the beginning.
            SeekTask task = new SeekTask(manager, 0, false);
            manager.executor.execute(task);
            list.dispatch(callback -> callback.onStopped());
        }
        boolean wasPlaying = oldState == 3;
        boolean nowPlaying = newState == 3;
        // Listeners and the notification are updated only when playback crosses into or out of
        // state 3, not on moves such as prepared to paused.
        if (wasPlaying != nowPlaying) {
            list.dispatch(new ListenerDispatchByKind(this, nowPlaying, 1));
            NotificationState ns = host.state;
            ns.recordingPaused = true;
            ns.recording = nowPlaying;
            host.refreshNotification();
        }
    }

    public interface PlayerCallback {
        void onControllerChanged(AudioPlayerController controller);

        void onItemChanged(AudioItem item);

        void onPlayingChanged(boolean playing);

        void onStopped();
    }
}
