/*
 * Plays one audio file through the BASS library and tracks its lifecycle as an integer state
 * machine. load builds a decoding stream wrapped in a tempo stream and registers an end sync, then
 * play, pause, seekTo and stop drive the channel. BASS sync callbacks run off this object's tasks
 * and are handed to the shared executor, where they check that the stream, and for seeks the start
 * timestamp, still match before acting. Every change of state goes through setState, which
 * delivers it to the stateListener on the main thread.
 */
package app.media;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.audio.AudioFocusManager;
import app.headset.util.Logger;
import app.threads.ExecutorPools;
import app.util.AppUtils;
import ea.BitUtils;
import executor.PriorityExecutor;

import java.util.concurrent.Executor;

// States: 0 idle, 2 prepared, 3 playing, 4 paused, 6 completed, 7 error
public final class BassPlayer {

    /**
     * Used to deliver state changes to the listener on the main thread when setState is called
     * from another thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor executor;
    /**
     * Guards the writes that swap streamHandle in load and stop.
     */
    public final Object lock = new Object();
    public int streamHandle;
    public int syncHandle;
    public PlayerStateListener stateListener;
    public int state = 0;
    /**
     * Timestamp of the pending seek, or 0 when none; SeekEndSync compares it to tell whether its
     * seek is still the latest.
     */
    public long startTime;
    /**
     * Target of the pending seek, or -1 when none.
     */
    public int seekPosition = -1;
    public float volume = 1f;
    public int duration;

    public BassPlayer(PriorityExecutor executor) {
        this.executor = executor;
    }

    /**
     * Reports whether playback has finished, moving a playing or paused stream to state 6 when the
     * channel is no longer active or atEnd is set. A prepared stream is never treated as finished,
     * and one already in state 6 returns true without another state change.
     */
    public final boolean checkFinished(int handle, boolean atEnd) {
        if (state == 2) return false;
        if ((state == 3 || state == 4)
                && (BASS.BASS_ChannelIsActive(handle) == 0 || atEnd)) {
            startTime = 0;
            seekPosition = -1;
            setState(6, null);
            return true;
        }
        return state == 6;
    }


    public final void pause() {
        if (Logger.debugEnabled) {

        }
        if (state == 3) {
            BASS.BASS_ChannelPause(streamHandle);
            setState(4, null);
        }
    }

    /**
     * A negative finalState frees the stream without firing a state change, which load uses before
     * it builds a new stream.
     */
    public final void stop(int finalState) {
        if (Logger.debugEnabled) {

        }
        int handle = streamHandle;
        // Clearing the handle before freeing it makes later sync callbacks for the old stream fail
        // their stream == streamHandle check.
        synchronized (lock) {
            streamHandle = 0;
        }
        if (BassError.isHandleValid(handle)) {
            BASS.BASS_StreamFree(handle);
            syncHandle = 0;
        }
        startTime = 0;
        seekPosition = -1;
        duration = 0;
        if (finalState >= 0) {
            setState(finalState, null);
        }
    }

    public final void seekTo(int position, boolean autoPlay) {
        // The position is clamped to [0, duration]; for example, with a duration of 5000, a
        // request for 7000 becomes 5000 and sets atEnd.
        if (position < 0) position = 0;
        else if (position > duration) position = duration;
        if (state == 2 || state == 3 || state == 4 || state == 6) {
            boolean atEnd = position == duration;
            // A seek to the very end of a playing or paused stream completes it through
            // checkFinished instead of seeking.
            if (checkFinished(streamHandle, atEnd)) return;

            seekPosition = position;
            startTime = SystemClock.elapsedRealtime();
            // Only the latest seek keeps a sync, so an older seek cannot finish this one.
            if (BassError.isHandleValid(syncHandle)) {
                BASS.BASS_ChannelRemoveSync(streamHandle, syncHandle);
            }
            int handle = streamHandle;
            long startTime = this.startTime;
            // 11: sync fired when the position has been set
            syncHandle = BASS.BASS_ChannelSetSync(handle, 11, 0,
                    new SeekEndSync(handle, startTime, autoPlay), 0);
            boolean ok = BassInitHelper.seekTo(streamHandle, position);
            if (Logger.debugEnabled) {

            }
            if (!ok) {
                // After a failed seek, the stream is marked completed if the channel has stopped.
                checkFinished(streamHandle, false);
            } else if (autoPlay) {
                // Clearing startTime here also keeps the SeekEndSync of this seek from calling
                // play a second time, because its saved timestamp no longer matches.
                seekPosition = -1;
                this.startTime = 0;
                play();
            }
        }
    }

    public final void load(String path, boolean autoPlay) {
        if (Logger.debugEnabled) {

        }
        // The previous stream is freed without a state change, so listeners only see the outcome
        // of this load.
        stop(-1);
        if (AppUtils.isBlank(path)) {
            // A blank path leaves the player idle, with no error.
            setState(0, null);
            return;
        } else {
            int newState;
            String error = null;
            if (!BassInitHelper.init()) {
                newState = 7;
                error = "ERROR_REQUEST_STOP";
            } else {
                int chan = BassDecodeCore.createStreamFile(path, 0, 0, BASS.BASS_STREAM_DECODE);
                if (!BassError.isHandleValid(chan)) {
                    newState = 7;
                    error = "ERROR_REQUEST_NEXT";
                } else {
                    // The tempo stream takes ownership of the decoding stream through
                    // BASS_FX_FREESOURCE, so freeing the tempo handle in stop also frees the
                    // source.
                    chan = BASS_FX.BASS_FX_TempoCreate(chan, BASS_FX.BASS_FX_FREESOURCE);
                    if (!BassError.isHandleValid(chan)) {
                        newState = 7;
                        error = "ERROR_REQUEST_NEXT";
                    } else {
                        duration = BassInitHelper.getDuration(chan);
                        // A duration from 1 to 99 is rejected as an error, while 0 passes this
                        // test; failing to register the end sync is also an error.
                        if ((duration > 0 && duration < 100)
                                || BASS.BASS_ChannelSetSync(chan, BASS.BASS_SYNC_END, 0,
                                new StreamEndSync(chan), "CompleteCallBack") == 0) {
                            newState = 7;
                            error = "ERROR_REQUEST_NEXT";
                        } else {
                            BASS.BASS_ChannelFlags(chan, 128, 128);
                            // A volume set before any stream existed is applied to the new stream
                            // here.
                            if (!BitUtils.nearlyEqual(1f, volume)) {
                                BASS.BASS_ChannelSetAttribute(chan, BASS.BASS_ATTRIB_VOL, volume);
                            }
                            synchronized (lock) {
                                streamHandle = chan;
                            }
                            newState = 2;
                        }
                    }
                }
            }
            if (newState == 7) {
                stop(-1);
                setState(7, error);
            } else {
                setState(newState, null);
            }
            // play only acts in states 2, 4 or 6 with a valid handle, so after a failed load this
            // call has no effect.
            if (autoPlay) {
                play();
            }
        }
    }

    /**
     * The state field changes at once on the calling thread, while the listener is called directly
     * on the main thread or reached through a posted NotifyRunnable otherwise.
     */
    public final void setState(int newState, String errorMessage) {
        int oldState = state;
        state = newState;
        if (ExecutorPools.isMainThread()) {
            if (stateListener != null) {
                stateListener.onStateChanged(oldState, newState, errorMessage);
            }
        } else {
            mainHandler.post(new NotifyRunnable(this, oldState, newState, errorMessage));
        }
    }

    /**
     * Runs when BASS reports that a seek position has been set, and finishes the seek on the
     * executor if it is still the current one.
     */
    public final class SeekEndSync implements BASS.SYNCPROC {
        public final int stream;
        public final long startTime;
        public final boolean autoPlay;

        public SeekEndSync(int stream, long startTime, boolean autoPlay) {
            this.stream = stream;
            this.startTime = startTime;
            this.autoPlay = autoPlay;
        }

        @Override
        public final void SYNCPROC(int handle, int channel, int data, Object user) {
            if (Logger.debugEnabled) {

            }
            executor.execute(() -> {
                // only finish the seek that registered this sync
                if (stream == streamHandle && startTime == BassPlayer.this.startTime) {
                    seekPosition = -1;
                    BassPlayer.this.startTime = 0;
                    if (autoPlay) {
                        play();
                    }
                }
            });
        }
    }

    /**
     * Runs when BASS reports the end of the stream, and rechecks completion on the executor only
     * while that stream is still loaded.
     */
    public final class StreamEndSync implements BASS.SYNCPROC {
        public final int stream;

        public StreamEndSync(int stream) {
            this.stream = stream;
        }

        @Override
        public final void SYNCPROC(int handle, int channel, int data, Object user) {
            executor.execute(() -> {
                if (stream == streamHandle) {
                    checkFinished(stream, true);
                }
            });
        }
    }

    public final void play() {
        if (Logger.debugEnabled) {

        }
        if ((state == 2 || state == 4 || state == 6)
                && BassError.isHandleValid(streamHandle)) {
            // Nothing starts unless audio focus is acquired, and the state changes only if BASS
            // accepts the play call.
            if (AudioFocusManager.getInstance().acquireFocus()) {
                // The restart flag replays from the start after completion or when a pending seek
                // lies within 1000 of the duration; for example, a duration of 60000 with
                // seekPosition 59500 restarts.
                if (BASS.BASS_ChannelPlay(streamHandle, state == 6 || seekPosition > duration - 1000)) {
                    setState(3, null);
                }
            }
        }
    }
}
