/*
 * Connects a SystemAudioPlayer engine to PlayerListener callbacks and to a PlaybackTimer that
 * reports the position once a second. The engine reports state changes to onStateChanged, which
 * dispatches them to listeners and starts or stops the timer, while the timer reads the position
 * back through getPosition and reaches listeners through onTick. All listener calls go through
 * CallbackList, so they run on the main thread.
 */
package app.media;

import android.os.SystemClock;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.data.AudioItem;

import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;

public final class PlayerController implements PlaybackTimer.TimerListener, PlayerStateListener {

    public final SystemAudioPlayer engine;
    public final PlaybackTimer timer;
    public final CallbackList<PlayerListener> listeners;
    public AudioItem currentItem;

    public PlayerController() {
        SystemAudioPlayer eng = new SystemAudioPlayer();
        this.engine = eng;
        eng.listener = this;
        // The interval is 1000 ms, and the timer uses this controller as the source of positions
        // and the receiver of ticks.
        this.timer = new PlaybackTimer(1000, this);
        this.listeners = new CallbackList<>();
    }

    @Override
    public final int getPosition() {
        return engine.getPosition();
    }

    @Override
    public final void onTick(int positionMs) {
        listeners.dispatch(new PositionDispatch(this, positionMs));
    }

    @Override
    public final void onStateChanged(int oldState, int newState, Object error) {
        PlaybackTimer t = timer;
        CallbackList<PlayerListener> list = listeners;
        if (newState == 2) {
            list.dispatch(listener -> listener.onReady());
        } else if (newState == 7) {
            // Releasing the engine and stopping the timer comes before the listeners are told
            // about the error.
            reset();
            ToastUtils.showResource(ActivityTracker.getInstance().application, R.string.play_error);
            // A one-shot reading gives listeners the position after the reset, because the
            // periodic timer is no longer running.
            t.postProgress();
            list.dispatch(listener -> listener.onError());
        } else if (newState == 6) {
            SystemAudioPlayer eng = engine;
            if (Logger.debugEnabled) {

            }
            // seek back to the start, clamped to the duration
            int position = eng.getDuration();
            if (position >= 0) {
                position = 0;
            }
            int state = eng.state;
            // A seek is tried only in the prepared, playing, paused or completed states; in state
            // 1 a pending play is cancelled instead.
            if (state != 2 && state != 3 && state != 4 && state != 6) {
                if (state == 1) {
                    eng.pendingPlay = false;
                }
            } else {
                eng.pendingSeek = position;
                // The path and this timestamp tie the completion listener to this seek.
                long time = eng.seekTarget = SystemClock.elapsedRealtime();
                try {
                    eng.player.setOnSeekCompleteListener(eng.new SeekListener(eng.currentPath, time));
                    eng.player.seekTo(position);
                } catch (Exception e) {
                    if (Logger.debugEnabled) {

                    }
                }
            }
            // The one-shot reading reports the position after the rewind request, since the
            // periodic timer stops when playing ends.
            t.postProgress();
            list.dispatch(listener -> listener.onStopped());
        }
        boolean wasPlaying = oldState == 3;
        boolean nowPlaying = newState == 3;
        // The timer runs only while the engine is in state 3, the playing state.
        if (wasPlaying != nowPlaying) {
            list.dispatch(new PlayingDispatch(this, nowPlaying));
            if (nowPlaying) {
                t.start();
            } else {
                t.running = false;
            }
        }
    }

    public final void reset() {
        engine.release(0);
        timer.running = false;
    }

    public interface PlayerListener {
        void onReady();

        void onError();

        void onPositionChanged(int positionMs);

        void onStopped();

        void onPlayingChanged(boolean playing);
    }
}
