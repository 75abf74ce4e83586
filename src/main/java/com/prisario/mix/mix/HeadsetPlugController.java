/*
 * Listens for the platform's audio-becoming-noisy broadcast and, when the auto-stop preference is
 * on, stops each mixer track, pauses the recorder sink's player and volumes, then tells the
 * Pausable listeners to pause. One shared instance is created lazily from the Application held by
 * ActivityTracker. Listener callbacks always run on the main thread, because a call from another
 * thread is reposted there.
 */
package com.prisario.mix.mix;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.media.AudioPlayerController;
import app.media.PlayerManager;
import app.ui.AppPreferences;
import app.sound.RecordManager;
import app.preference.PreferenceStore;
import app.threads.ExecutorPools;
import app.headset.util.ActivityTracker;
import app.headset.util.Logger;
import app.headset.util.MainThread;

public class HeadsetPlugController extends BroadcastReceiver {
    @SuppressLint("StaticFieldLeak")
    public static HeadsetPlugController instance;
    public boolean registered;
    public final Context context;
    /**
     * Raw list whose entries are cast to Pausable when notified, so anything else stored here
     * throws ClassCastException during notifyListeners.
     */
    public final ArrayList listeners;

    public HeadsetPlugController(Application context) {
        super();
        this.listeners = new ArrayList<>();
        this.context = context;
    }


    public interface Pausable {
        void pause();
    }

    /**
     * Double-checked lazy creation; ActivityTracker must already hold the Application when this is
     * first called.
     */
    public static HeadsetPlugController getInstance() {
        if (instance == null) {
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    instance = new HeadsetPlugController(ActivityTracker.getInstance().application);
                }
            }
        }
        return instance;
    }

    public final void notifyListeners() {
        // Off the main thread the whole method is reposted to the main thread, where this check
        // then passes and the loop runs.
        if (ExecutorPools.isMainThread()) {
            for (Pausable pausable : (ArrayList<Pausable>) listeners) {
                pausable.pause();
            }
            return;
        }

        MainThread.getInstance().post(new Runnable() {
            @Override
            public final void run() {
                HeadsetPlugController current = HeadsetPlugController.instance;
                HeadsetPlugController.this.notifyListeners();
            }
        });
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        Logger.log("onReceive action:" + intent);
        String action = intent.getAction();
        // Audio output is about to become noisy (e.g. headset unplugged): pause everything if enabled
        if ("android.media.AUDIO_BECOMING_NOISY".equals(action)) {
            PreferenceStore preferences = AppPreferences.getInstance();
            // The preference defaults to false, so nothing is paused until it has been switched
            // on.
            if (preferences.getBoolean("key_bluetooth_auto_stop", false)) {
                Logger.log("pauseWithOutSlide111:");
                RecordManager manager = RecordManager.getInstance();

                // volumes is indexed with the same i, so it needs at least as many entries as
                // tracks.
                for (int i = 0; i < manager.tracks.length; ++i) {
                    manager.tracks[i].stopEngine();
                    manager.volumes[i].pauseAll();
                }

                AudioPlayerController sink = manager.recorderSink;
                PlayerManager playerManager = sink.manager;
                playerManager.pausePlayer();
                sink.volumeControl.pauseAll();
                this.notifyListeners();
            }
        }
    }
}
