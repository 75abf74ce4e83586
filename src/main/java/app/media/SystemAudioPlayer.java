/*
 * Wraps one MediaPlayer at a time behind an integer state code and reports each change to a
 * PlayerStateListener. play releases any previous player, builds a new one and queues a
 * PrepareTask on a background HandlerThread, so setDataSource and the blocking prepare run off the
 * caller's thread; the outcome is posted back through MainThread. pause and resume act only in
 * certain states, and while the state is 1 they only toggle pendingPlay. release hands the old
 * player to a ReleaseTask on that same thread, which frees it and quits the looper, so
 * ensureHandler starts a fresh thread on next use.
 */
package app.media;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;

import androidx.appcompat.widget.u0_2;

import math.BitUtils;

import app.audio.AudioFocusManager;
import app.compat.AppOpsCompat;
import app.util.AppUtils;
import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;
import dispatch.SwitchRunnable;
import playback.SpeedCompat;

public final class SystemAudioPlayer {

    public MediaPlayer player;
    /**
     * State code: 0 initially, 1 set by play, 3 after start, 4 after pause, 6 on completion, 7
     * after a failure. States 2, 3, 4 and 6 are the ones getDuration and getPosition treat as
     * having a usable player.
     */
    public int state = 0;
    /**
     * Session id of the first player created, which later players adopt so they share one session;
     * 0 means none has been recorded yet.
     */
    public int audioSessionId;
    public long seekTarget;
    /**
     * -1 means no seek is outstanding; any other value is returned by getPosition instead of the
     * player's live position.
     */
    public int pendingSeek = -1;
    public int position;
    public PlayerStateListener listener;
    /**
     * Path of the current track; each listener compares its own path with this one, so callbacks
     * from a replaced player are ignored.
     */
    public String currentPath;
    /**
     * Holds the play/pause request made while the state is 1; it starts as play's immediately
     * argument and is cleared by release.
     */
    public boolean pendingPlay;

    /**
     * Guards creation of the handler thread in ensureHandler.
     */
    public final Object lock = new Object();
    /**
     * Volatile so the unlocked first check in ensureHandler sees a fully constructed handler;
     * release sets it to null.
     */
    public volatile PlayerHandler handler;
    /**
     * When true, resume queues a PlaybackParamsTask after each successful start on API 23 and
     * above.
     */
    public boolean needsParams;

    /**
     * Builds a MediaPlayer for music playback, holding a partial wake lock when the application is
     * known. Any exception during configuration is swallowed, and the partly configured player is
     * still returned.
     */
    public final MediaPlayer createPlayer() {

        MediaPlayer player = new MediaPlayer();

        try {
            ActivityTracker at = ActivityTracker.getInstance();
            Application app = at.application;
            if (app != null) {
                player.setWakeMode(app, PowerManager.PARTIAL_WAKE_LOCK);
            }

            AudioAttributes aa = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build();
            player.setAudioAttributes(aa);

            // Reuse the first session id so that every player shares one audio session
            int sessionId = player.getAudioSessionId();
            int saved = audioSessionId;
            if (saved != 0) {
                if (saved != sessionId) {
                    try {
                        player.setAudioSessionId(saved);
                    } catch (Exception e) {
                        // If the saved session cannot be applied, this player's own id replaces
                        // it, so later players try that id instead.
                        audioSessionId = sessionId;
                    }
                }
            } else {
                audioSessionId = sessionId;
            }

            if (!BitUtils.floatEquals(1.0F, 1.0F)) {
                player.setVolume(1.0F, 1.0F);
            }

            if (!BitUtils.floatEquals(1.0F, 1f)
                    || !BitUtils.floatEquals(1.0F, 1f)) {
                needsParams = true;
            }
        } catch (Exception e) {
        }

        return player;
    }

    /**
     * Replaces the current track. The old player is released with -1, so no state is reported,
     * then the new one enters state 1 and preparation is queued. If building or queuing fails,
     * everything is released with state 7.
     */
    public final void play(String path, boolean immediately) {

        // Stop and release player
        release(-1);

        currentPath = path;
        pendingPlay = immediately;

        try {
            player = createPlayer();

            player.setOnCompletionListener(new CompletionListener(path));
            player.setOnErrorListener(new ErrorListener(path));

            setState(1);

            PlayerHandler handler = ensureHandler();
            PrepareTask task = new PrepareTask(player, currentPath, new ErrorSink());
            // Drops any prepare message still queued on this handler, so only the newest track is
            // prepared.
            handler.removeMessages(1);
            handler.obtainMessage(1, task).sendToTarget();
        } catch (Exception e) {

            release(7);
        }
    }

    /**
     * Only state 3 is actually paused, moving to 4. Other states are left unchanged, and a failing
     * pause call is ignored.
     */
    public final void pause() {

        // While still preparing, only clear the pending play request.
        int state = this.state;
        if (state == 1) {
            pendingPlay = false;
            return;
        }

        if (state == 3) {
            try {
                player.pause();
                setState(4);
            } catch (Exception e) {
            }
        }
    }

    public final void resume() {

        // While still preparing, only remember the play request.
        int state = this.state;
        if (state == 1) {
            pendingPlay = true;
            return;
        }

        // Start is only attempted from states 2, 4 and 6; in state 3 a second start is skipped.
        boolean ok = (state == 2
                || state == 4
                || state == 6);

        // Check for the allowing resuming states
        if (ok && player != null) {
            // Playback only starts once audio focus is granted
            AudioFocusManager afm = AudioFocusManager.getInstance();

            if (!afm.acquireFocus()) {
                return;
            }

            try {
                player.start();
                setState(3);

                // PlaybackParams exist from API 23 (M). They are applied on the handler thread
                // after start, and an older params message still in the queue is replaced.
                if (needsParams && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && player != null) {
                    PlayerHandler handler = ensureHandler();
                    PlaybackParamsTask task = new PlaybackParamsTask(player);
                    handler.removeMessages(3);
                    handler.obtainMessage(3, task).sendToTarget();
                }
            } catch (Exception e) {

                release(7);
            }
        }
    }

    /**
     * Stores the new code before notifying, so a listener reading state sees the new value; the
     * previous code is passed along. The listener is called even when the code does not change.
     */
    public final void setState(int state) {
        int prev = this.state;
        this.state = state;

        PlayerStateListener listener = this.listener;
        if (listener != null) {
            listener.onStateChanged(prev, state, null);
        }
    }

    /**
     * Resets all per-track fields and reports finalState only when it is non-negative; -1 resets
     * silently, as play does before loading a new track. The MediaPlayer itself is freed
     * asynchronously on the handler thread.
     */
    public final void release(int finalState) {

        MediaPlayer player = this.player;
        if (player != null) {
            PlayerHandler handler = ensureHandler();
            ReleaseTask task = new ReleaseTask(player, handler.getLooper());
            handler.removeMessages(4);
            handler.obtainMessage(4, task).sendToTarget();
            // ReleaseTask quits this looper, so the next use starts a new thread
            this.handler = null;
            // Dropping the reference means resume, getDuration and getPosition see no player even
            // before the release task has run.
            this.player = null;
        }

        int i = 0;
        seekTarget = i;
        pendingSeek = -1;
        currentPath = null;
        position = i;
        pendingPlay = false;

        if (finalState >= 0) {
            setState(finalState);
        }
    }

    /**
     * Double-checked creation of the "SystemAudioPlayerThread" handler. The lock keeps two callers
     * from starting two threads.
     */
    public final PlayerHandler ensureHandler() {
        if (handler == null) {
            synchronized (lock) {
                if (handler == null) {
                    HandlerThread thread = new HandlerThread("SystemAudioPlayerThread");
                    thread.start();
                    handler = new PlayerHandler(thread.getLooper());
                }
            }
        }
        return handler;
    }

    /** The track length in milliseconds while a track is prepared, otherwise 0. */
    public final int getDuration() {
        int state = this.state;
        MediaPlayer player = this.player;
        if (player != null && (state == 2 || state == 3 || state == 4 || state == 6)) {
            try {
                // A player in an invalid internal state can throw here, and that case maps to 0.
                return player.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * While a seek is outstanding, returns its requested target. Otherwise returns the live
     * position in states 2, 3, 4 and 6, and 0 in every other case or on error.
     */
    public final int getPosition() {
        int pendingSeek = this.pendingSeek;
        if (pendingSeek != -1) {
            return pendingSeek;
        } else {
            int state = this.state;
            if (state == 2 || state == 3
                    || state == 4 || state == 6) {
                MediaPlayer player = this.player;
                if (player != null) {
                    try {
                        return player.getCurrentPosition();
                    } catch (Exception e) {
                        return 0;
                    }
                }
            }

            return 0;
        }
    }

    /**
     * Runs any Runnable carried in msg.obj. The what codes (1 prepare, 3 params, 4 release) only
     * let removeMessages replace a queued task of the same kind.
     */
    public static final class PlayerHandler extends Handler {
        public PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            Object obj = msg.obj;
            if (obj instanceof Runnable) {
                ((Runnable) obj).run();
            }
        }
    }

    /**
     * Sets the data source and calls the blocking prepare on the handler thread, then posts to the
     * main thread: a u0_2 on success, or a SwitchRunnable carrying the exception on failure.
     */
    public static final class PrepareTask implements Runnable {

        public final MediaPlayer player;
        public final String path;
        public final ErrorSink sink;

        public PrepareTask(MediaPlayer player, String path, ErrorSink sink) {
            this.player = player;
            this.path = path;
            this.sink = sink;
        }

        @Override
        public final void run() {
            try {
                String path = this.path;
                MediaPlayer player = this.player;
                String assetPrefix = "file:///android_asset/";
                if (path.startsWith(assetPrefix)) {
                    AssetFileDescriptor fd = ActivityTracker.getInstance()
                            .application.getAssets().openFd(path.substring(assetPrefix.length()));
                    // API 24 added setDataSource(AssetFileDescriptor). Below that, the descriptor
                    // is passed with its offset and length, because an asset descriptor can point
                    // into a larger file; a negative declared length means the rest of the file,
                    // so no range is given.
                    if (Build.VERSION.SDK_INT >= 24) {
                        player.setDataSource(fd);
                    } else {
                        if (fd.getDeclaredLength() < 0L) {
                            player.setDataSource(fd.getFileDescriptor());
                        } else {
                            long off = fd.getStartOffset();
                            long len = fd.getDeclaredLength();
                            player.setDataSource(fd.getFileDescriptor(), off, len);
                        }
                    }
                } else {
                    player.setDataSource(path);
                }

                // prepare blocks until the source is ready, which is why it runs on the handler
                // thread and not the caller's.
                player.prepare();

                MainThread mt = MainThread.getInstance();
                mt.post(new u0_2(this, 17));
            } catch (Exception e) {
                MainThread mt = MainThread.getInstance();
                mt.post(new SwitchRunnable(4, this, e));
            }
        }
    }

    /**
     * Detaches the listeners so no callback reaches the owner after release, frees the player,
     * then quits the looper it ran on, ending that HandlerThread.
     */
    public static final class ReleaseTask implements Runnable {
        public final MediaPlayer player;
        public final Looper looper;

        public ReleaseTask(MediaPlayer player, Looper looper) {
            this.player = player;
            this.looper = looper;
        }

        @Override
        public final void run() {
            MediaPlayer p = this.player;
            try {
                p.setOnCompletionListener(null);
                p.setOnErrorListener(null);
                p.setOnPreparedListener(null);
            } catch (Exception e) {
            } finally {
                // release sits in finally so the player is freed even if detaching a listener
                // throws.
                try {
                    p.release();
                } catch (Exception e) {
                }
            }

            // quitSafely lets messages that are already due finish before the looper stops.
            this.looper.quitSafely();
        }
    }

    /**
     * Resets pitch and speed to 1 through the compat helpers, but only those that differ from 1.
     * The params are written back only if something changed, and any failure is ignored.
     */
    public static final class PlaybackParamsTask implements Runnable {

        public final MediaPlayer player;

        public PlaybackParamsTask(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public final void run() {
            MediaPlayer player = this.player;
            try {
                PlaybackParams playbackParams = player.getPlaybackParams();
                boolean dirty = false;

                if (!BitUtils.floatEquals(playbackParams.getPitch(), 1f)) {
                    AppOpsCompat.resetPlaybackPitch(playbackParams);
                    dirty = true;
                }

                if (!BitUtils.floatEquals(playbackParams.getSpeed(), 1f)) {
                    SpeedCompat.resetPlaybackSpeed(playbackParams);
                    dirty = true;
                }

                if (dirty) {
                    player.setPlaybackParams(playbackParams);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Moves to state 6 when the finished player still belongs to the current path.
     */
    public final class CompletionListener implements MediaPlayer.OnCompletionListener {
        public final String path;

        public CompletionListener(String path) {
            this.path = path;
        }

        @Override
        public final void onCompletion(MediaPlayer mediaPlayer) {

            SystemAudioPlayer ref2 = SystemAudioPlayer.this;
            if (AppUtils.equalsNullable(this.path, ref2.currentPath)) {
                ref2.setState(6);
            }
        }
    }

    /**
     * Returns true so MediaPlayer treats the error as handled and does not also call the
     * completion listener. State 7 is reported only for the current path.
     */
    public final class ErrorListener implements MediaPlayer.OnErrorListener {

        public final String path;

        public ErrorListener(String path) {
            this.path = path;
        }

        @Override
        public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

            SystemAudioPlayer ref2 = SystemAudioPlayer.this;
            if (AppUtils.equalsNullable(path, ref2.currentPath)) {
                ref2.release(7);
            }

            return true;
        }
    }

    /**
     * Clears the outstanding seek only if it finished on the current path and seekTarget still
     * equals this listener's position, so an older completion cannot cancel a newer seek. The only
     * constructor sets autoPlay to false, so resume is never called from here.
     */
    public final class SeekListener implements MediaPlayer.OnSeekCompleteListener {

        public final String path;
        public final long position;
        public final boolean autoPlay;

        public SeekListener(String path, long position) {
            this.path = path;
            this.position = position;
            this.autoPlay = false;
        }

        @Override
        public final void onSeekComplete(MediaPlayer mediaPlayer) {

            SystemAudioPlayer ref2 = SystemAudioPlayer.this;
            String currentPath = ref2.currentPath;

            if (AppUtils.equalsNullable(path, currentPath)) {
                long seekTarget = ref2.seekTarget;
                if (seekTarget == position) {
                    ref2.pendingSeek = -1;
                    ref2.seekTarget = 0L;
                    if (autoPlay) {
                        ref2.resume();
                    }
                }
            }
        }
    }

    /**
     * Gives tasks on the handler thread a way back to the owning player through owner().
     */
    public final class ErrorSink {
        public final SystemAudioPlayer owner() {
            return SystemAudioPlayer.this;
        }
    }
}
