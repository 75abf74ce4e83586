/*
 * Base for a player that reports progress through a Handler bound to the main looper. Subclasses
 * supply play, pause, isPlaying, getDuration and getPosition, and messages sent to handler fan out
 * to the Listener list on the main thread. Message 1 carries a Boolean play state, 2 is a progress
 * tick holding duration and position, 3 marks the end, and 4 carries an error code in arg1. A tick
 * reschedules itself through scheduleRefresh, so progress keeps flowing only while autoRefresh is
 * on and isPlaying stays true.
 */
package app.audio.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.List;

public abstract class PlaybackProgressHandler<Callback extends PlaybackProgressHandler.Listener> implements Handler.Callback {
    public final Handler handler;
    public final LinkedList listeners;
    /**
     * Tick spacing in milliseconds; values under 100 are replaced by 1000 when a tick is
     * scheduled.
     */
    public int refreshIntervalMs;
    public boolean autoRefresh;
    /**
     * Read only by message 3, where a paused state skips the onPlayingChanged(false) call.
     */
    public boolean paused;

    public PlaybackProgressHandler() {
        refreshIntervalMs = 1000;
        autoRefresh = true;
        paused = false;
        handler = new Handler(Looper.getMainLooper(), this);
        listeners = new LinkedList();
    }

    public final void addListener(Callback listener) {
        // A listener that is already registered is not added again, so it gets each event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract int getDuration();

    public abstract int getPosition();

    public void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public abstract void play();

    public final void scheduleRefresh() {
        // Returning here ends the tick chain; a later message 1 carrying true starts it again.
        if (!autoRefresh || !isPlaying()) return;

        int interval;
        // For example, 50 gives a 1000 ms delay, while 250 is used as is.
        if (refreshIntervalMs < 100) {
            interval = 1000;
        } else {
            interval = refreshIntervalMs;
        }

        // Length and position are read when the tick is scheduled, so listeners get values one
        // interval old. They are posted in the order onProgress(duration, position) takes.
        handler.sendMessageDelayed(
                handler.obtainMessage(2, getDuration(), getPosition()),
                interval
        );
    }

    public abstract boolean isPlaying();

    @Override
    public final boolean handleMessage(Message msg) {
        int what = msg.what;

        if (what != 1) {
            if (what != 2) {
                if (what != 3) {
                    if (what != 4) {
                        // Returning false for unknown codes lets Handler fall back to its own
                        // handleMessage.
                        return false;
                    }

                    // Each listener first sees playback stop, then receives the error code.
                    for (Listener listener : (List<Listener>) listeners) {
                        listener.onPlayingChanged(false);
                        listener.onError2(msg.arg1);
                    }
                    return true;
                }

                // Progress is set to position over position, so listeners show the end whatever
                // the last tick said.
                int position = getPosition();
                for (Listener listener : (List<Listener>) listeners) {
                    listener.onProgress(position, position);
                    if (!paused) {
                        listener.onPlayingChanged(false);
                    }
                    listener.onFinished();
                }
                return true;
            }

            // With autoRefresh off the tick is dropped silently, and scheduleRefresh below then
            // queues no further tick.
            if (autoRefresh) {
                for (Listener listener : (List<Listener>) listeners) {
                    listener.onProgress(msg.arg1, msg.arg2);
                }
            }
            scheduleRefresh();
            return true;
        }

        // Message 1 must carry a Boolean in obj; a new tick chain is started only on true.
        boolean playing = (Boolean) msg.obj;
        for (Listener listener : (List<Listener>) listeners) {
            listener.onPlayingChanged(playing);
        }
        if (playing) {
            scheduleRefresh();
        }
        return true;
    }

    public abstract void pause();

    public interface Listener {
        void onFinished();

        void onError2(int error);

        void onProgress(int duration, int position);

        void onPlayingChanged(boolean playing);
    }
}
