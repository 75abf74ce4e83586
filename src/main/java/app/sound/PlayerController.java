/*
 * Drives playback for one session id. It builds a PlayerManager, loop and cue controllers, an
 * analysis manager, a 150 ms progress timer, an EffectsManager and a QueueController, and
 * registers itself as the player-state, timer and queue listener. State changes enter through
 * onStateChanged, which handles error and end-of-track states, then passes the playing flag to
 * observers, timers, the visualizer, the loop timer and the notification state. Engine commands
 * are queued on the PlayerManager's executor rather than run on the caller's thread.
 */
package app.sound;

import app.audio.analysis.AnalysisManager;
import app.audio.fx.AudioEffect;
import app.audio.fx.VisualizerEffect;
import app.engine.AudioEngine;
import app.event.ItemChangedEvent;
import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;
import app.media.BassPlayer;
import app.media.CallbackList;
import app.media.ErrorResumeTask;
import app.media.PlaybackObserver;
import app.media.PlaybackTimer;
import app.media.PlayerManager;
import app.media.PlayerStateListener;
import app.media.SeekTask;
import app.media.SetVolumeTask;
import app.media.StopTask;
import app.notification.NotificationController;
import app.notification.NotificationState;
import app.playback.CueManager;
import app.playback.LoopController;
import app.threads.ExecutorPools;
import app.threads.MainThreadHandler;
import app.ui.AppPreferences;
import audio.dj.mixer.music.mixer.R;
import com.prisario.mix.data.AudioItem;
import com.un4seen.bass.helper.BassInitHelper;
import cover.PlaylistManager;
import playqueue.PlayQueue;
import playqueue.QueueController;

import java.util.ArrayList;

public final class PlayerController implements PlayerStateListener, PlaybackTimer.TimerListener, QueueController.Listener {
    public final NotificationController sessionHolder;
    public final PlayerManager engine;
    public final CueManager pitchController;
    public final LoopController fxController;
    public final CallbackList<PlaybackObserver> taskQueue;

    public final AnalysisManager discScratch;
    public final PlaybackTimer updateTimer;
    public final EffectsManager effects;
    public final QueueController playlist;

    public final int sessionId;
    /**
     * The engine volume is volume times gain; both start at 1.0.
     */
    public float gain = 1.0F;
    public float volume = 1.0F;
    public AudioItem currentItem;
    public int pendingState;
    /**
     * Cached play flag that onStateChanged compares against each new state.
     */
    public boolean playing;

    public PlayerController(int sessionId, NotificationController sessionHolder) {
        this.sessionId = sessionId;
        this.sessionHolder = sessionHolder;
        engine = new PlayerManager();
        engine.player.stateListener = this;
        this.fxController = new LoopController(sessionId, new AudioEngine(this));
        this.pitchController = new CueManager(sessionId, new AudioEngine(this));
        this.taskQueue = new CallbackList<>();
        this.discScratch = new AnalysisManager(sessionId);
        // The progress timer ticks every 150 ms while playing and feeds onTick.
        this.updateTimer = new PlaybackTimer(150L, this);
        this.effects = new EffectsManager(sessionId, engine);
        this.playlist = new QueueController(sessionId);
        this.playlist.listener = this;
    }

    @Override
    public final int getPosition() {
        return queryPosition();
    }

    @Override
    public final void onTick(int posMs) {
        // Each tick's position is sent to every registered PlaybackObserver through the task
        // queue.
        ListenerDispatch loopUpdate = new ListenerDispatch(this, posMs);
        taskQueue.dispatch(loopUpdate);
    }

    @Override
    public final void onStateChanged(int oldState, int newState, Object error) {
        // Any state change cancels a pending error retry before a new one may be posted.
        MainThreadHandler.cancel("TAG_PLAY_NEXT");
        // State 7 shows the play_error toast and retries after 2 seconds with the error payload.
        if (newState == 7) {
            ToastUtils.showResource(ActivityTracker.getInstance().application, R.string.play_error);
            MainThreadHandler.postDelayed("TAG_PLAY_NEXT", new ErrorRetryTask(this, error), 2000L);
        } else if (newState == 6) {
            QueueController queue = this.playlist;
            queue.getClass();
            if (Logger.debugEnabled) {
            }
            PlayQueue.QueueResult result = queue.queue.next(true);
            queue.dispatch(256, result);
            if (result.dataChanged) {
                return;
            }
            // When advancing changed nothing, playback rewinds to 0 without resuming, then falls
            // through to the play-state update.
            seekTo(0, false);
        }
        boolean wasPlaying = oldState == 3;
        boolean nowPlaying = newState == 3;
        // Updates fire when the transition crosses state 3 or the cached flag disagrees. Example:
        // old 3 to new 4 notifies, but old 2 to new 4 with playing already false does not.
        if (wasPlaying != nowPlaying || playing != nowPlaying) {
            playing = nowPlaying;
            ListenerDispatchByKind playStateDispatch = new ListenerDispatchByKind(this, nowPlaying, 0);
            taskQueue.dispatch(playStateDispatch);
            PlaybackTimer timer = updateTimer;
            if (nowPlaying) timer.start();
            else timer.running = false;
            // The visualizer's visible flag is set before canRun is checked, so its running state
            // follows playback.
            VisualizerEffect visualizer = (VisualizerEffect) effects.getEffect(13);
            visualizer.visible = nowPlaying;
            visualizer.setRunning(visualizer.canRun());
            LoopController loop = fxController;
            loop.scheduled = nowPlaying;
            // The loop timer runs only while playing and a loop is active.
            if (loop.loopState.looping && nowPlaying) loop.timer.start();
            else loop.timer.running = false;
            NotificationController notification = sessionHolder;
            NotificationState state = notification.state;
            // Session 123 maps to the recording flags, session 0 to currentReady, and any other
            // session to nextReady.
            if (sessionId == 123) {
                state.recordingPaused = true;
                state.recording = nowPlaying;
            } else {
                state.recordingPaused = false;
                if (sessionId == 0) state.currentReady = nowPlaying;
                else state.nextReady = nowPlaying;
            }
            notification.refreshNotification();
        }
    }

    public final AudioItem getCurrentItem() {
        return playlist.current();
    }

    public final int queryPosition() {
        BassPlayer bass = engine.player;
        int seekPos = bass.seekPosition;
        // A seekPosition other than -1 is returned as is. Otherwise the stream is queried under
        // the player lock in states 2, 3, 4 and 6, and any other state reports 0.
        if (seekPos == -1) {
            synchronized (bass.lock) {
                int s = bass.state;
                if (s == 2 || s == 3 || s == 4 || s == 6) {
                    seekPos = BassInitHelper.getPosition(bass.streamHandle);
                } else {
                    seekPos = 0;
                }
            }
        }
        return seekPos;
    }

    public final int getDuration() {
        return engine.player.duration;
    }

    public final boolean isPlaying() {
        return engine.player.state == 3;
    }

    /**
     * States 2 through 6 inclusive count as active.
     */
    public final boolean isActive() {
        int s = engine.player.state;
        return s >= 2 && s <= 6;
    }

    public final void stopEngine() {
        engine.pausePlayer();
    }

    /**
     * When playing, this pauses through stopEngine; otherwise it calls stop, which queues an
     * ErrorResumeTask.
     */
    public final void togglePlayPause() {
        MainThreadHandler.cancel("TAG_PLAY_NEXT");
        if (isPlaying()) {
            stopEngine();
        } else {
            stop();
        }
    }

    public final void play(AudioItem item, boolean z) {
        // Volume is queued before the load, so the task runs first on the same executor.
        float vol = volume * gain;
        PlayerManager pm = engine;
        pm.getClass();
        SetVolumeTask task = new SetVolumeTask(pm, vol);
        pm.executor.execute(task);
        // The callback binds every effect to the player's stream handle; the local named sessionId
        // holds that handle.
        engine.load(item.filePath, z, new Runnable() {
            @Override
            public final void run() {
                int sessionId = engine.player.streamHandle;
                for (int i7 = 0; i7 < effects.effects.size(); i7++) {
                    effects.effects.valueAt(i7).setChannel(sessionId);
                }
            }
        });
        // Per-item resets run only when the item differs by equals, including the first call when
        // currentItem is null.
        if (!item.equals(currentItem)) {
            sessionHolder.onItemChanged(sessionId, item);
            LoopController lc = fxController;
            lc.loopState.index = 9;
            lc.clearLoop();
            pitchController.loadCues(item);
            // Unless key_remember_tempo is set, only tempo's first parameter returns to its
            // default, and saving it also sends a delayed flags update.
            if (!AppPreferences.getInstance().getBoolean("key_remember_tempo", false)) {
                AudioEffect tempo = effects.getEffect(4);
                float[] defaults = tempo.getDefaults();
                float[] currentParams = tempo.getValues();
                if (defaults[0] != currentParams[0]) {
                    currentParams[0] = defaults[0];
                    effects.saveValues(4, currentParams);
                }
            }
            // Resets the exclusive effects and types 0, 2, 3 and 1 to their default enabled flag
            // and values. It collects their preference keys and removes them together, then
            // notifies listeners with fresh flags and dispatches a second listener action.
            if (AppPreferences.getInstance().getBoolean("key_reset_eq_and_fx", false)) {
                EffectsManager fx = effects;
                fx.getClass();
                ArrayList keys = new ArrayList<>();
                for (int i7 = 0; i7 < fx.exclusiveEffects.size(); i7++) {
                    AudioEffect eff = fx.exclusiveEffects.valueAt(i7);
                    eff.setEnabled(eff.isDualValued());
                    eff.setValues(eff.getDefaults());
                    keys.add("values_" + fx.exclusiveEffects.keyAt(i7));
                }
                keys.add("enable_fx");
                keys.add("select_fx_effect_type");
                AudioEffect eff = fx.effects.get(0);
                if (eff != null) {
                    eff.setEnabled(eff.isDualValued());
                    eff.setValues(eff.getDefaults());
                    keys.add("enable_0");
                    keys.add("values_0");
                    keys.add("index_eq");
                }
                eff = fx.effects.get(2);
                if (eff != null) {
                    eff.setEnabled(eff.isDualValued());
                    eff.setValues(eff.getDefaults());
                    keys.add("values_2");
                }
                eff = fx.effects.get(3);
                if (eff != null) {
                    eff.setEnabled(eff.isDualValued());
                    eff.setValues(eff.getDefaults());
                    keys.add("values_3");
                }
                eff = fx.effects.get(1);
                if (eff != null) {
                    eff.setEnabled(eff.isDualValued());
                    eff.setValues(eff.getDefaults());
                    keys.add("values_1");
                }
                fx.prefs.removeKeys(keys, null);
                fx.notifyChanged(fx.getActiveFlags(), false);
                com.airbnb.lottie.d_2 prefChange = new com.airbnb.lottie.d_2(fx, 4);
                fx.listeners.dispatch(prefChange);
            }
        }
        // currentItem is assigned only after the reset steps, which compare against the previous
        // item.
        updateTimer.postProgress();
        currentItem = item;
        com.google.android.datatransport.runtime.scheduling.jobscheduling.f stateDispatch = new com.google.android.datatransport.runtime.scheduling.jobscheduling.f(3, this, item);
        taskQueue.dispatch(stateDispatch);
        PlaylistManager.getInstance().broadcastUpdate(new ItemChangedEvent());
    }

    public final void resetQueue() {
        QueueController queue = playlist;
        // An enabled queue gets dispatch code 1 with a QueueResult of (false, false); a disabled
        // one has work queued on the IO pool.
        if (queue.enabled) queue.dispatch(1, PlayQueue.QueueResult.of(false, false));
        else ExecutorPools.getIoPool().execute(new androidx.activity.b_2(queue, 18));
    }

    /**
     * Queues a StopTask whose callback sets every effect's channel to 0, then reports a null item
     * to the notification controller. currentItem is left unchanged.
     */
    public final void resetEqualizer() {
        Runnable applyValues = new Runnable() {
            @Override
            public final void run() {
                for (int i7 = 0; i7 < effects.effects.size(); i7++) {
                    effects.effects.valueAt(i7).setChannel(0);
                }
            }
        };
        PlayerManager pm = engine;
        pm.getClass();
        StopTask task = new StopTask(pm, applyValues);
        pm.executor.execute(task);
        sessionHolder.onItemChanged(sessionId, null);
    }

    public final void seekTo(int posMs, boolean resume) {
        PlayerManager pm = engine;
        pm.getClass();
        SeekTask seekTask = new SeekTask(pm, posMs, resume);
        pm.executor.execute(seekTask);
        // The progress update is posted right away rather than after the queued seek runs.
        updateTimer.postProgress();
    }

    public final void setVolume(float vol) {
        // Volume is clamped to 0 to 1 before gain applies; for example 1.4 becomes 1.0.
        volume = Math.max(0.0F, Math.min(1.0F, vol));
        float effective = volume * gain;
        PlayerManager pm = engine;
        pm.getClass();
        SetVolumeTask task = new SetVolumeTask(pm, effective);
        pm.executor.execute(task);
    }

    public final void stop() {
        PlayerManager pm = engine;
        pm.getClass();
        ErrorResumeTask task = new ErrorResumeTask(pm);
        pm.executor.execute(task);
    }
}
