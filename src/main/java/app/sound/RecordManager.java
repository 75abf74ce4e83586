/*
 * Creates and holds the shared audio objects and applies the crossfader balance to them. The
 * constructor links both decks to one NotificationController, builds the pools, the scratch
 * players and both fade animators, and picks a recorder from preferences. stopAll pauses
 * everything and releaseAll frees it. setBalance turns one value into volumes for each deck.
 * toggleRecording stops a running recording, or starts one after recreating the recorder if the
 * preferred source type changed.
 */
package app.sound;

import android.app.Activity;
import android.content.Context;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.prisario.mix.view.CustomSeekBar;

import app.headset.util.ActivityTracker;
import app.media.AudioPlayerController;
import app.mixer.panel.BottomControlPanel;
import app.notification.NotificationController;
import app.preference.PreferenceStore;
import app.recorder.AudioRecorder;
import app.recorder.InternalRecorder;
import app.recorder.RecordController;
import app.ui.AppPreferences;

import java.util.Vector;

/**
 * Process-wide singleton for two decks, indexed 0 and 1: players, sound pools and scratch players.
 * It also holds a separate audio player, the recorder and the two balance animators.
 */
public final class RecordManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile RecordManager instance;
    /**
     * Crossfader position: 0.5 is the centre, and the fades animate it toward 0.0 or 1.0.
     */
    public float balance;
    public RecordCallback callback;
    public AudioRecorder recorder;
    public final Vector activeItems = new Vector();
    public final NotificationController timeline;
    public final PlayerController[] tracks;
    /**
     * Indexed by deck and filled by stopAll when it is asked to remember which decks were playing.
     */
    public final boolean[] wasPlaying;
    public final SoundPoolManager[] volumes;
    public final ScratchPlayer[] fades;
    public final AudioPlayerController recorderSink;
    public final AutoFadeController autoFade;
    public final FadeAnimatorListener fadeAnimator;

    public RecordManager() {
        this.balance = 0.5f;
        NotificationController notificationController = new NotificationController();
        this.timeline = notificationController;
        PlayerController[] players = new PlayerController[2];
        this.tracks = players;
        players[0] = new PlayerController(0, notificationController);
        players[1] = new PlayerController(1, notificationController);
        this.wasPlaying = new boolean[2];
        this.volumes = new SoundPoolManager[2];
        this.fades = new ScratchPlayer[]{new ScratchPlayer(), new ScratchPlayer()};
        SoundPoolManager[] soundPools = this.volumes;
        soundPools[0] = new SoundPoolManager(0.5f, true);
        this.volumes[1] = new SoundPoolManager(0.5f, true);
        this.recorderSink = new AudioPlayerController(this.timeline);
        this.autoFade = new AutoFadeController(this.tracks);
        this.fadeAnimator = new FadeAnimatorListener();
        this.recorder = createRecorder();
        // Runs last because it touches players, scratch players and pools. A balance of 0.5 starts every
        // deck at volume 1.0.
        setBalance(this.balance, false);
    }

    /**
     * Picks InternalRecorder only on API 29 or later when key_record_type is 1, using
     * RecordController.internalAudioSupported as the default; otherwise it returns a plain
     * AudioRecorder.
     */
    public static AudioRecorder createRecorder() {
        if (Build.VERSION.SDK_INT >= 29) {
            PreferenceStore preferences = AppPreferences.getInstance();
            if (preferences.getInt("key_record_type", RecordController.internalAudioSupported) == 1) {
                return new InternalRecorder();
            }
        }
        return new AudioRecorder();
    }

    /**
     * Double-checked locking, so only the first caller builds the instance.
     */
    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public final synchronized RecordController getRecorder() {
        if (this.recorder == null) {
            createRecorder();
        }
        return this.recorder;
    }

    public final PlayerController getTrack(int index) {
        PlayerController[] players = this.tracks;
        // The index wraps modulo the deck count, so getTrack(3) returns deck 1; the index must not
        // be negative.
        return players[index % players.length];
    }

    public final void stopAll(boolean rememberPlaying) {
        this.activeItems.clear();
        for (int i = 0; i < this.tracks.length; i++) {
            boolean[] wasPlaying = this.wasPlaying;
            // In remember mode, flags are only ever set, so a deck flagged by an earlier call
            // stays flagged; false clears every flag.
            if (rememberPlaying) {
                if (this.tracks[i].isPlaying()) {
                    wasPlaying[i] = true;
                }
            } else {
                wasPlaying[i] = false;
            }
            // Every deck's engine is stopped, whether it was playing or not.
            this.tracks[i].stopEngine();
        }
        SoundPoolManager[] soundPools = this.volumes;
        soundPools[0].pauseAll();
        soundPools[1].pauseAll();
        AudioPlayerController audioPlayer = this.recorderSink;
        audioPlayer.manager.pausePlayer();
        audioPlayer.volumeControl.pauseAll();
        this.recorder.cancel();
    }

    public final void releaseAll() {
        this.activeItems.clear();
        PlayerController[] players = this.tracks;
        players[0].resetEqualizer();
        players[1].resetEqualizer();
        SoundPoolManager[] soundPools = this.volumes;
        soundPools[0].releaseAll();
        soundPools[1].releaseAll();
        ScratchPlayer[] volumeDialogs = this.fades;
        volumeDialogs[0].releaseStreams();
        volumeDialogs[1].releaseStreams();
        this.recorderSink.stop(true);
        this.recorder.cancel();
    }

    // Crossfader: 0.5 keeps both decks at full volume, each side attenuates the other deck.
    public final void setBalance(float value, boolean updateSeekBar) {
        this.balance = value;
        SoundPoolManager[] soundPools = this.volumes;
        ScratchPlayer[] volumeDialogs = this.fades;
        PlayerController[] players = this.tracks;
        // Example: 0.25 keeps deck 0 at 1.0 and sets deck 1 to 0.25 / 0.5 = 0.5; 0.0 silences deck
        // 1.
        if (value <= 0.5f) {
            float volume = value / 0.5f;
            players[0].setVolume(1.0f);
            players[1].setVolume(volume);
            volumeDialogs[0].setVolume(1.0f);
            volumeDialogs[1].setVolume(volume);
            soundPools[0].setVolume(1.0f);
            soundPools[1].setVolume(volume);
        } else {
            // Example: 0.75 keeps deck 1 at 1.0 and sets deck 0 to 2.0 - 1.5 = 0.5; 1.0 silences
            // deck 0.
            float volume = 2.0f - (value / 0.5f);
            players[0].setVolume(volume);
            players[1].setVolume(1.0f);
            volumeDialogs[0].setVolume(volume);
            volumeDialogs[1].setVolume(1.0f);
            soundPools[0].setVolume(volume);
            soundPools[1].setVolume(1.0f);
        }
        RecordCallback recordCallback = this.callback;
        // The seek bar moves only when a callback is registered and the caller asks for it, so
        // updates that came from the seek bar itself can skip it.
        if (recordCallback == null || !updateSeekBar) {
            return;
        }
        CustomSeekBar seekBar = ((BottomControlPanel) recordCallback).crossFadeSeekBar;
        // Example: a balance of 0.75 on a seek bar with max 100 gives progress 75.
        seekBar.setProgress((int) (this.balance * seekBar.getMax()));
    }

    /**
     * Stops a running recording. Returns true when one was running, false when there was nothing
     * to stop.
     */
    public final boolean stopRecording() {
        // A non-null recordTask marks a running recording; the recorder must be an AudioRecorder
        // for this cast.
        if (((AudioRecorder) getRecorder()).recordTask != null) {
            getRecorder().stop();
            return true;
        }
        return false;
    }

    public final void toggleRecording(Activity activity, String str, RecordController.RecordListener recordListener) {
        if (((AudioRecorder) getRecorder()).recordTask != null) {
            getRecorder().stop();
            return;
        }
        boolean recreated = false;
        // Holds the same monitor as getRecorder, so checking the source type and swapping the
        // recorder happen as one step.
        synchronized (this) {
            RecordController current = getRecorder();
            if (current.getSourceType() != AppPreferences.getInstance().getInt("key_record_type", RecordController.internalAudioSupported)) {
                current.cancel();
                // Detaches the old recorder's listener before it is replaced.
                current.listener = null;
                this.recorder = createRecorder();
                recreated = true;
            }
        }
        if (recreated) {
            // Only a new recorder receives the listener; a recorder that was kept keeps the
            // listener it already had.
            getRecorder().listener = recordListener;
        }
        RecordController recordController = getRecorder();
        if (recordController instanceof InternalRecorder) {
            if (Build.VERSION.SDK_INT >= 29) {
                InternalRecorder internalRecorder = (InternalRecorder) recordController;
                try {
                    // Any earlier projection is stopped before a new screen-capture grant is
                    // requested.
                    MediaProjection mediaProjection = internalRecorder.mediaProjection;
                    if (mediaProjection != null) {
                        mediaProjection.stop();
                        internalRecorder.mediaProjection = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                internalRecorder.outputPath = str;
                if (internalRecorder.projectionManager == null) {
                    internalRecorder.projectionManager = (MediaProjectionManager) ActivityTracker.getInstance().application.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                // Recording does not start here: the user is asked for screen capture permission,
                // and the answer comes back to the activity under request code 1111.
                activity.startActivityForResult(internalRecorder.projectionManager.createScreenCaptureIntent(), 1111);
                return;
            }
            return;
        }
        // Other recorders start straight away, writing to the given output path.
        recordController.start2(str);
    }

    public interface RecordCallback {
    }
}
