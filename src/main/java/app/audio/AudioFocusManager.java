/*
 * Coordinates audio focus for the app's players. acquireFocus requests focus through a
 * version-specific FocusHelper and, below API 31, starts a CallStateMonitor that feeds call start
 * and end back into onAudioFocusChange as -100 and -101. Each change is first passed to the
 * registered listeners. A loss then pauses the RecordManager's tracks, fade streams, sound pools
 * and recorder sink, and on a transient loss or call start queues Runnables in its activeItems. A
 * later gain or call end runs and clears that queue.
 */
package app.audio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.Build;

import androidx.activity.j_2;
import androidx.appcompat.widget.u0_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.media.AudioPlayerController;
import app.media.CallbackList;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.sound.ScratchPlayer;
import app.sound.SoundPoolManager;

import java.util.ArrayList;
import java.util.Vector;

public final class AudioFocusManager implements OnAudioFocusChangeListener {
    @SuppressLint({"StaticFieldLeak"})
    public static AudioFocusManager instance;
    public final FocusHelper focusHelper;
    public final CallbackList<OnAudioFocusChangeListener> listeners;

    public AudioFocusManager(Application app) {
        // API 26 and up uses the AudioFocusRequest path; older releases use the stream-based
        // request.
        this.focusHelper = Build.VERSION.SDK_INT >= 26 ? new OreoFocusHelper(app, this) : new LegacyFocusHelper(app, this);
        this.listeners = new CallbackList<>();
        new ArrayList<>();
    }

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    // Built lazily from the tracked application; the second null check inside the
                    // lock stops a thread that waited on the lock from creating a second instance.
                    instance = new AudioFocusManager(ActivityTracker.getInstance().application);
                }
            }
        }

        return instance;
    }

    public final boolean acquireFocus() {
        FocusHelper helper = this.focusHelper;
        synchronized (helper) {
            if (!helper.requested) {
                helper.requested = true;
            }

            int result = helper.requestFocus();
            CallStateMonitor monitor = helper.telephonyMonitor;
            // The monitor exists only below API 31, and the listening flag makes registration
            // happen once however often focus is requested; the flag is set before registering, so
            // a listen call that throws still leaves the broadcast receiver registered.
            if (monitor != null && !monitor.listening) {
                monitor.listening = true;
                IntentFilter filter = new IntentFilter("android.intent.action.PHONE_STATE");
                monitor.context.registerReceiver(monitor.callReceiver, filter);
                try {
                    // 32 is PhoneStateListener.LISTEN_CALL_STATE.
                    monitor.telephonyManager.listen(monitor.phoneListener, 32);
                } catch (Exception exception) {
                    if (Logger.debugEnabled) {
                    }
                }
            }

            // A delayed grant from the Oreo helper counts as false here; the gain arrives later
            // through onAudioFocusChange.
            return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        this.listeners.dispatch(new FocusChangeDispatch(focusChange));
        RecordManager recordManager = RecordManager.getInstance();
        Vector<Runnable> pending = recordManager.activeItems;
        boolean pauseNeeded;
        // -100 / -101 are the app's own codes for a phone call starting / ending
        if (focusChange != -1 && focusChange != -2 && focusChange != -100) {
            // Gain (1), transient gain (2) or call end (-101) replays the queue once; other codes,
            // such as ducking, only reach the listeners.
            if ((focusChange == 1 || focusChange == 2 || focusChange == -101) && !pending.isEmpty()) {
                for (Runnable item : pending) {
                    item.run();
                }

                pending.clear();
            }
        } else {
            // Transient loss (-2) or call start keeps queued actions for a later gain; permanent
            // loss (-1) drops them.
            pauseNeeded = focusChange == -2 || focusChange == -100;
            if (!pauseNeeded) {
                pending.clear();
            }

            for (PlayerController controller : recordManager.tracks) {
                if (controller.isPlaying()) {
                    controller.stopEngine();
                    if (pauseNeeded) {
                        pending.add(new u0_2(controller, 16));
                    }
                }
            }

            for (ScratchPlayer fade : recordManager.fades) {
                if (BassError.isHandleValid(fade.streamHandle)) {
                    BASS.BASS_ChannelPause(fade.streamHandle);
                    // Zeroing the handle makes the next loss skip this stream, and it is never
                    // queued for a later gain.
                    fade.streamHandle = 0;
                }
            }

            SoundPoolManager[] volumes = recordManager.volumes;
            for (SoundPoolManager state : volumes) {
                state.pauseAll();
            }

            AudioPlayerController sink = recordManager.recorderSink;
            if (sink.isPlaying()) {
                sink.manager.pausePlayer();
                if (pauseNeeded) {
                    pending.add(new j_2(sink, 13));
                }
            }
        }

    }
}
