/*
 * Foreground service that keeps mixer playback and recording alive and carries out actions sent by
 * intent: internal-audio capture, play/pause of either deck or the beat player, notification
 * refresh and exit. sendAction starts it with an action string; onCreate marks it running and
 * enters the foreground with the notification controller taken from RecordManager's timeline. The
 * static running flag gates startForegroundNotification and is cleared on exit or destruction.
 * When the app's task is removed, the foreground notification is dropped only if nothing plays or
 * records.
 */
package com.prisario.mix.service;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.lb.library.service.LifecycleService;

import androidx.core.content.ContextCompat;
import app.audio.AudioFocusManager;
import app.init.AppInitializer;
import app.media.AudioPlayerController;
import app.media.ErrorResumeTask;
import app.media.PlayerManager;
import app.notification.RecordNotifier;
import app.notification.NotificationController;
import app.notification.NotificationState;
import app.recorder.InternalRecorder;
import app.recorder.RecordController;
import app.sound.PlayerController;
import app.sound.RecordManager;
import record.RecordServiceRunnable;
import app.threads.MainThreadHandler;
import app.headset.util.ActivityTracker;
import app.headset.util.SdkVersion;

public class RecordService extends LifecycleService {
    public static boolean running;
    public NotificationController notifier;

    public static void sendAction(Context context, String action) {
        // From Android O on, startForegroundService obliges the service to call startForeground
        // soon after it starts, which onCreate does. Any exception thrown while starting is
        // printed and not rethrown.
        try {
            Intent startIntent = new Intent(context, RecordService.class);
            startIntent.setAction(action);
            if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
                ContextCompat.startForegroundService(context, startIntent);
            } else {
                context.startService(startIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onInitialized(Application application) {
        (new AppInitializer()).onInitialized(application);
    }

    public final void startForegroundNotification() {
        // Returns without effect once the service is marked stopped, so a late call after
        // ACTION_EXIT or onDestroy does not bring the notification back.
        if (!running) {
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.Q) {
            // The declared service types depend on the platform level and on the microphone permission
            int foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
            // From R up to UPSIDE_DOWN_CAKE all three types are declared; from UPSIDE_DOWN_CAKE
            // on, microphone is added only with RECORD_AUDIO granted, and media projection only
            // while notifier.notificationShown is set.
            if (sdkInt >= Build.VERSION_CODES.R) {
                if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                    } else {
                        foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
                    }
                    if (notifier.notificationShown) {
                        foregroundServiceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
                    }
                } else {
                    foregroundServiceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION | ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                }
            }
            NotificationController notifier = this.notifier;
            if (notifier.builder == null) {
                notifier.builder = new RecordNotifier(notifier.application);
            }
            startForeground(123, notifier.builder.buildNotification(notifier.state), foregroundServiceType);
        } else {
            NotificationController notifier = this.notifier;
            if (notifier.builder == null) {
                notifier.builder = new RecordNotifier(notifier.application);
            }
            startForeground(123, notifier.builder.buildNotification(notifier.state));
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        NotificationController notifier = this.notifier;
        // The dark-mode result for the new configuration is stored in state.hasCurrentAudio, and
        // the notification is refreshed only when that value changes.
        boolean darkMode = notifier.isDarkMode(configuration);
        NotificationState state = notifier.state;
        if (state.hasCurrentAudio != darkMode) {
            state.hasCurrentAudio = darkMode;
            notifier.refreshNotification();
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // running must be set before startForegroundNotification, which returns early while it is
        // false.
        running = true;
        notifier = RecordManager.getInstance().timeline;
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.O)) {
            startForegroundNotification();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action that matches no branch, so the call only returns the
        // start mode.
        String action = intent != null ? intent.getAction() : null;

        PlayerController track;
        // Capture proceeds only when the current recorder is an InternalRecorder and the device is
        // on Q or later; otherwise the intent is ignored. A missing output folder falls back to
        // Output.
        if ("ACTION_RECORD_INTERNAL".equals(action)) {
            int resultCode = intent.getIntExtra("resultCode", Activity.RESULT_CANCELED);
            String out = intent.getStringExtra("outputFolder");
            if (out == null) {
                out = "Output";
            }
            Intent data = intent.getParcelableExtra("resultData");
            RecordManager manager = RecordManager.getInstance();
            RecordController recordController = manager.getRecorder();
            if (recordController instanceof InternalRecorder) {
                int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= Build.VERSION_CODES.Q) {
                    if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // Drops any notification update still waiting under the key used by
                        // ACTION_UPDATE_NOTIFICATION, then re-enters the foreground so the service
                        // types are recomputed.
                        MainThreadHandler.cancel("updateNotification");
                        startForegroundNotification();
                    }
                    InternalRecorder internalRecorder = (InternalRecorder) recordController;
                    // Obtain the media projection used to capture internal audio
                    try {
                        if (internalRecorder.projectionManager == null) {
                            internalRecorder.projectionManager = (MediaProjectionManager) ActivityTracker.getInstance().application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                        }
                        internalRecorder.mediaProjection = internalRecorder.projectionManager.getMediaProjection(resultCode, data);
                    } catch (Exception e) {
                        e.toString();
                    }
                    // start2 runs even when obtaining the projection failed; that exception is
                    // discarded and mediaProjection keeps whatever value it had.
                    internalRecorder.start2(out);
                }
            }
        } else if ("ACTION_PLAY_PAUSE_1".equals(action)) {
            // Deck indexes are fixed: ACTION_PLAY_PAUSE_1 toggles track 0 and ACTION_PLAY_PAUSE_2
            // toggles track 1.
            track = RecordManager.getInstance().getTrack(0);
            track.togglePlayPause();
        } else if ("ACTION_PLAY_PAUSE_2".equals(action)) {
            track = RecordManager.getInstance().getTrack(1);
            track.togglePlayPause();
        } else if ("ACTION_PLAY_PAUSE_BEAT".equals(action)) {
            AudioPlayerController sink = RecordManager.getInstance().recorderSink;
            PlayerManager playerManager;
            // Pausing is immediate, but resuming first needs audio focus, and without it the beat
            // stays paused. With focus, the resume task runs on the player manager's executor
            // rather than here.
            if (sink.isPlaying()) {
                sink.manager.pausePlayer();
            } else {
                AudioFocusManager focusManager = AudioFocusManager.getInstance();
                if (focusManager.acquireFocus()) {
                    playerManager = sink.manager;
                    ErrorResumeTask resumeTask = new ErrorResumeTask(playerManager);
                    playerManager.executor.execute(resumeTask);
                }
            }
        } else {
            if ("ACTION_PLAY_PAUSE_AUTO_MIX".equals(action)) {
                return 1;
            } else if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
                // The update is posted under a key after 50 ms, which lets ACTION_RECORD_INTERNAL
                // cancel it before it runs.
                MainThreadHandler.postDelayed("updateNotification", new RecordServiceRunnable(this), 50L);
            } else if ("ACTION_EXIT".equals(action)) {
                // Removes the notification, clears running so later foreground calls are skipped,
                // then stops the service.
                this.stopForeground(true);
                running = false;
                this.stopSelf();
            }
        }

        // 1 is Service.START_STICKY, so the system may recreate the service after killing it.
        return 1;
    }

    @Override
    public final void onTaskRemoved(Intent intent) {
        RecordManager manager = RecordManager.getInstance();
        PlayerController[] tracks = manager.tracks;
        boolean active;
        // Reads tracks 0 and 1, so at least two tracks are expected; the service counts as idle
        // only when both decks, the beat sink and the recorder are all inactive.
        if (!tracks[0].isPlaying() && !tracks[1].isPlaying() && !manager.recorderSink.isPlaying() && !manager.recorder.recording) {
            active = false;
        } else {
            active = true;
        }

        if (!active) {
            this.stopForeground(true);
        }

        super.onTaskRemoved(intent);
    }
}
