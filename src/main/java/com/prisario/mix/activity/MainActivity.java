/*
 * Runs a two-deck DJ mixer screen. initView builds left and right panels around shared layouts,
 * takes deck 0 and deck 1 from RecordManager, and registers this activity as listener on each
 * deck's player, effect chain, loop controller, cue manager, analysis manager and spectrum effect.
 * Every callback is routed to the matching side, either by comparing the sender with the stored
 * left or right reference or by a track index of 0 or 1, and onDestroy removes the same
 * registrations. Recording is toggled through RecordManager once the microphone permission is
 * held, and a granted visualizer permission leads on to the notification prompt. onStart and
 * onStop use the spectrum effects without a null check, so initView has to run first.
 */
package com.prisario.mix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.CrossFadeSeekBar;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.RotateAlbumVisualizerView;
import com.prisario.mix.view.WaveProgressView;
import com.prisario.mix.view.WaveView;

import app.audio.analysis.LevelData;
import app.audio.analysis.PlaybackHost;
import app.audio.analysis.AnalysisManager;

import app.audio.fx.TempoEffect;
import app.audio.fx.VisualizerEffect;

import app.callbacks.MainClickListener;
import app.callbacks.MultiClickListener;
import app.callbacks.SampleRefreshRunnable;

import app.dialog.SaveAudioDialog;
import app.dialog2.MessageDialog;

import app.event.AudioItemNameEvent;
import app.event.AudioItemPath;
import app.event.TimeModeChangedEvent;
import event.PitchRangeEvent;
import app.event.RepeatFlagEvent;

import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;

import app.media.PlaybackObserver;

import app.mixer.panel.BottomControlPanel;
import app.mixer.panel.DeckPanel;
import app.mixer.panel.EqualizerPage;
import app.mixer.panel.PanelBase;
import app.mixer.panel.PlayerPanel;
import app.mixer.panel.RewardAdHelper;
import app.mixer.panel.RotatePanel;
import app.mixer.panel.VolumePanel;

import permission.PermissionDialog;
import permission.PermissionHelper;
import permission.PermissionRequest;

import app.playback.CueManager;
import app.playback.CuePoint;
import app.playback.LoopController;
import app.playback.LoopState;

import app.queue.TaskQueue;

import app.recorder.AudioRecorder;
import app.recorder.InternalRecorder;
import app.recorder.RecordController;

import app.sound.EffectsManager;
import app.sound.PitchSettings;
import app.sound.PlayerController;
import app.sound.RecordManager;

import app.ui.DialogStyles;

import app.ui.AppPreferences;
import app.util.AppUtils;

import java.util.ArrayList;

public class MainActivity extends BaseDJMusicActivity
        implements PlaybackObserver, PlaybackHost, View.OnClickListener,
        RecordController.RecordListener, LoopController.LoopListener,
        CueManager.CueListener,
        VisualizerEffect.SpectrumListener,
        EffectsManager.EffectListener {

    /**
     * Permission sets handed to PermissionHelper; the record flow and the visualizer flow both
     * check the same RECORD_AUDIO set.
     */
    public static final String[] RECORD_AUDIO_PERMISSIONS = new String[]{
            "android.permission.RECORD_AUDIO"
    };

    public static final String[] POST_NOTIFICATIONS_PERMISSIONS = new String[]{
            "android.permission.POST_NOTIFICATIONS"
    };

    /**
     * Request codes that tell the three permission flows apart; onActivityResult,
     * onPermissionResult and onPermissionDenied each branch on them.
     */
    private static final int REQUEST_RECORD_AUDIO = 12306;
    private static final int REQUEST_VISUALIZER = 12307;
    private static final int REQUEST_NOTIFICATION = 12308;

    public static final SparseBooleanArray permissionRequestFlags = new SparseBooleanArray(2);
    public int pendingRequestCode;
    /**
     * Set the first time the notification prompt is shown, so requestNotificationPermission asks
     * at most once per activity instance.
     */
    public boolean notificationPermissionRequested;
    public RewardAdHelper rewardAdHelper;

    /**
     * One equalizer page shared by both decks; both volume panels receive it, onEffectsReset
     * applies either chain to it with a left flag, and onBackPressed detaches it first when it is
     * showing.
     */
    public EqualizerPage layoutController;
    public PlayerPanel leftDeckPanel, rightDeckPanel;
    public DeckPanel leftDeckView, rightDeckView;
    public VolumePanel leftAlbumController, rightAlbumController;
    public BottomControlPanel leftBottomPanel, rightBottomPanel;

    public ImageView recordIcon;
    public TextView recordTime;

    /**
     * Per-deck collaborators taken from RecordManager tracks 0 and 1 in initView; they stay null
     * until then, which onDestroy detects through leftDeck.
     */
    public PlayerController leftDeck, rightDeck;
    public EffectsManager leftPlayback, rightPlayback;
    public LoopController leftControl, rightControl;
    public CueManager leftQueue, rightQueue;
    public AnalysisManager leftEffects, rightEffects;
    public VisualizerEffect leftFader, rightFader;

    @Override
    public final boolean isRequestLandscape() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Copies the loop flag and bounds into the deck's wave view, then forwards the same state to
     * its deck panel. Only indexes 0 and 1 reach a panel and any other index is ignored; initView
     * passes each deck's sessionId here.
     */
    @Override
    public final void onLoopChanged(int trackIndex, LoopState loopState) {
        WaveView waveView;
        if (trackIndex == 0) {
            waveView = leftDeckPanel.waveView;
        } else if (trackIndex == 1) {
            waveView = rightDeckPanel.waveView;
        } else {
            return;
        }
        int loopStart = loopState.startTime;
        int loopEnd = loopState.endTime;

        waveView.looping = loopState.looping;
        waveView.loopStart = loopStart;
        waveView.loopEnd = loopEnd;
        // The fields are written directly, so the redraw has to be requested explicitly.
        waveView.invalidate();
        DeckPanel deckPanel;
        if (trackIndex == 0) {
            deckPanel = leftDeckView;
        } else {
            deckPanel = rightDeckView;
        }
        deckPanel.onLoopChanged(trackIndex, loopState);
    }

    /**
     * The deck is found by reference identity against leftQueue and rightQueue, and a manager
     * matching neither is dropped. The wave view gets the cue list through updateWaveData and the
     * deck panel gets the same list and trigger.
     */
    @Override
    public final void onCuesChanged(CueManager track, ArrayList cuePoints, CuePoint trigger) {
        PlayerPanel playerPanel;
        DeckPanel panel;
        if (track == leftQueue) {
            playerPanel = leftDeckPanel;
            panel = this.leftDeckView;
        } else if (track == rightQueue) {
            playerPanel = rightDeckPanel;
            panel = this.rightDeckView;
        } else {
            return;
        }
        playerPanel.updateWaveData(track, cuePoints, trigger);
        panel.onCuesChanged(track, cuePoints, trigger);
    }

    /**
     * Each spectrum frame feeds two views of the same deck: the rotating album visualizer and the
     * volume panel's visualizer.
     */
    @Override
    public final void onSpectrum(int trackIndex, float[] spectrum) {
        RotateAlbumVisualizerView visualizer;
        VolumePanel albumPanel;
        if (trackIndex == 0) {
            visualizer = this.leftDeckView.rotatePanel.albumView;
            albumPanel = this.leftAlbumController;
        } else if (trackIndex == 1) {
            visualizer = this.rightDeckView.rotatePanel.albumView;
            albumPanel = this.rightAlbumController;
        } else {
            return;
        }
        visualizer.setVisualizerData(spectrum);
        albumPanel.onVisualizerData(trackIndex, spectrum);
    }

    @Override
    public final void onEffectChanged(EffectsManager chain, int slotMask) {
        DeckPanel panel;
        if (leftPlayback == chain) {
            panel = this.leftDeckView;
        } else {
            panel = this.rightDeckView;
        }
        panel.updateFxColors(chain, slotMask);
    }

    @Override
    public final void onEvent(Object event) {
        // The base class handles the event first; the branches then route it by type to one or
        // both decks.
        super.onEvent(event);
        if (event instanceof AudioItemNameEvent) {
            leftDeckPanel.onEvent(event);
            rightDeckPanel.onEvent(event);
        } else if (event instanceof TimeModeChangedEvent) {
            // The time mode changes only how times are shown, so each deck's current duration and
            // position are pushed through onProgress again to re-render.
            PlayerController deckController = leftDeck;
            int d = deckController.getDuration();
            int pos = deckController.queryPosition();
            onProgress(leftDeck, d, pos);
            deckController = rightDeck;
            d = deckController.getDuration();
            pos = deckController.queryPosition();
            onProgress(rightDeck, d, pos);
        } else if (event instanceof PitchRangeEvent) {
            DeckPanel deckPanel = leftDeckView;
            // The album view's BPM ratio is passed back through TempoEffect.inverseEaseGain and
            // written into the effect model before refreshPitch, so the pitch control matches the
            // current ratio under the new range.
            float bpmRatio = deckPanel.rotatePanel.albumView.getBpmRatio();
            float clamped = TempoEffect.inverseEaseGain(bpmRatio);
            deckPanel.effectModel.setValue(4, clamped, 0);
            deckPanel.refreshPitch();
            PitchSettings pitchSettings = PitchSettings.getInstance();
            // The slider bounds come from pitchRange times 12, truncated and floored at 1. For
            // example, pitchRange 0.5 gives 6 and a display range of −6 to +6, while 0.05 gives
            // 0.6, truncates to 0 and becomes 1, giving −1 to +1.
            float s = pitchSettings.pitchRange * 12.0F;
            int semi = (int) s;
            if (semi <= 0) {
                semi = 1;
            }
            int minSemi = -semi;
            CustomSeekBar seekBar = deckPanel.pitchSeekBar;
            seekBar.displayMin = minSemi;
            seekBar.displayMax = semi;

            // The right deck goes through the same steps as the left.
            deckPanel = rightDeckView;
            bpmRatio = deckPanel.rotatePanel.albumView.getBpmRatio();
            clamped = TempoEffect.inverseEaseGain(bpmRatio);
            deckPanel.effectModel.setValue(4, clamped, 0);
            deckPanel.refreshPitch();
            pitchSettings = PitchSettings.getInstance();
            s = pitchSettings.pitchRange * 12.0F;
            semi = (int) s;
            if (semi <= 0) {
                semi = 1;
            }
            minSemi = -semi;
            seekBar = deckPanel.pitchSeekBar;
            seekBar.displayMin = minSemi;
            seekBar.displayMax = semi;
        } else if (event instanceof AudioItemPath) {
            AudioItemPath pathEvent = (AudioItemPath) event;
            AudioItem target = pathEvent.item;
            String newPath = pathEvent.path;

            // Only a deck whose current item equals the event's item gets its folder replaced and
            // its album art reloaded. Both decks are checked, so if both hold that item, both
            // update.
            RotatePanel comp = leftDeckView.rotatePanel;
            AudioItem current = comp.deck.getCurrentItem();
            if (target.equals(current)) {
                current.folder = newPath;
                AppUtils.loadRotateAlbum(comp.albumView, current);
            }

            comp = rightDeckView.rotatePanel;
            current = comp.deck.getCurrentItem();
            if (target.equals(current)) {
                current.folder = newPath;
                AppUtils.loadRotateAlbum(comp.albumView, current);
            }
        } else if (event instanceof RepeatFlagEvent) {
            // The event's repeat field picks the deck: true selects the left panel, false the
            // right.
            boolean left = ((RepeatFlagEvent) event).repeat;
            DeckPanel panel = left ? leftDeckView : rightDeckView;
            panel.updateRotateDuration();
        }
    }

    @Override
    public final boolean onRecordSaved(int durationMs, String musicName, String path) {
        // When the activity is already destroyed, the views are left alone and false is returned.
        // Otherwise the record indicator and timer are reset; a non-null path opens the save
        // dialog and returns true, and a null path returns false.
        if (isDestroyed()) {
            return false;
        }
        recordIcon.setSelected(false);
        recordTime.setVisibility(View.GONE);
        if (path != null) {
            SaveAudioDialog.newInstance(durationMs, musicName, path).show(getSupportFragmentManager(), null);
            return true;
        }
        return false;
    }

    @Override
    public final void onProgress(int durationMs) {
        // Recorder progress, separate from the per-deck onProgress overload that takes a
        // PlayerController.
        recordTime.setText(TimeUtils.formatDuration(durationMs));
    }

    @Override
    public final void onStart2() {
        // A new recording shows the timer starting from zero.
        recordTime.setText(TimeUtils.formatDuration(0L));
        recordTime.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onPaused(boolean recording) {
        // The record icon's selected state mirrors the recorder's recording flag.
        recordIcon.setSelected(recording);
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        // Recording needs at least one active deck, otherwise only a tip is shown. With the
        // microphone permission the recording toggles under the "Output" tag. Without it, a
        // sheet-style request goes out with REQUEST_RECORD_AUDIO, and the flow resumes in
        // onPermissionResult or onActivityResult.
        if (v.getId() == R.id.record_layout) {
            if (!leftDeck.isActive() && !rightDeck.isActive()) {
                ToastUtils.showResource(this, R.string.record_prepare_tips);
                return;
            }
            if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                RecordManager.getInstance().toggleRecording(this, "Output", this);
                return;
            }

            MessageDialog.MessageParams params = DialogStyles.createSheetStyle(this);
            params.message = getString(R.string.permissions_record_ask);
            PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RECORD_AUDIO_PERMISSIONS, REQUEST_RECORD_AUDIO);
            builder.dialogParams = params;
            PermissionHelper.request(builder.build());
        }
    }

    @Override
    public final void onPlayingChanged(PlayerController track, boolean playing) {
        BottomControlPanel controlPanel;
        VolumePanel volumePanel;
        if (track == leftDeck) {
            leftDeckPanel.waveView.setPlaying(playing);
            leftDeckView.rotatePanel.albumView.setRotateEnable(playing);
            volumePanel = leftAlbumController;
            volumePanel.visualizer.setPlaying(playing);
            volumePanel.volumeSeekBar.setShine(playing);
            CrossFadeSeekBar xfader = leftBottomPanel.crossFadeSeekBar;
            // The cross-fader may be missing from the layout, hence the null check.
            if (xfader != null) {
                xfader.setLeftPlaying(playing);
            }
            controlPanel = leftBottomPanel;
        } else if (track == rightDeck) {
            rightDeckPanel.waveView.setPlaying(playing);
            rightDeckView.rotatePanel.albumView.setRotateEnable(playing);
            volumePanel = rightAlbumController;
            volumePanel.visualizer.setPlaying(playing);
            volumePanel.volumeSeekBar.setShine(playing);
            // The cross fader lives in the left bottom panel.
            CrossFadeSeekBar xfader = leftBottomPanel.crossFadeSeekBar;
            if (xfader != null) {
                xfader.setRightPlaying(playing);

            }
            controlPanel = rightBottomPanel;
        } else {
            return;
        }
        controlPanel.updateSelected(track, playing);
    }

    @Override
    public final void onProgress(PlayerController track, int durationMs, int currentMs) {
        PlayerPanel panel;
        if (track == leftDeck) {
            panel = leftDeckPanel;
        } else if (track == rightDeck) {
            panel = rightDeckPanel;
        } else {
            return;
        }
        panel.onPlayProgress(track, durationMs, currentMs);
    }

    @Override
    public final void onEffectsReset(EffectsManager chain) {
        EqualizerPage equalizerPage;
        boolean left;
        if (chain == leftPlayback) {
            leftDeckView.syncFx(chain);
            equalizerPage = layoutController;
            left = true;
        } else if (chain == rightPlayback) {
            rightDeckView.syncFx(chain);
            equalizerPage = layoutController;
            left = false;
        } else {
            return;
        }
        equalizerPage.apply(chain, left);
    }

    @Override
    public final void onTrackChanged(PlayerController track, AudioItem item) {
        if (track == leftDeck) {
            leftDeckPanel.onAudioChanged(track, item);
            VolumePanel volumePanel = leftAlbumController;
            // An empty item turns off the add-music button's shine and stores that in
            // AppPreferences, passing true as the first argument for the left deck and false for
            // the right.
            if (AppUtils.isEmptyItem(item)) {
                AppPreferences.getInstance().setAddMusicShine(true, false);
                volumePanel.addMusicButton.setShine(false);
            }
            leftBottomPanel.updateControls(track, item);

            DeckPanel deckPanel = leftDeckView;
            deckPanel.refreshPitch();
            RotateAlbumVisualizerView view = deckPanel.rotatePanel.albumView;
            // Rotation restarts at zero on every change, and dragging the disc is allowed only
            // when an item is present.
            view.setRotateDegrees(0.0F);
            boolean hasTrack = item != null;
            view.setDragEnable(hasTrack);
            if (item == null) {
                view.setRotateDegrees(0.0F);
            }

            AppUtils.loadRotateAlbum(view, item);
            AudioItem itemF = item;
            // The sample load waits for the resumed state through runWhenResumed. It then posts a
            // SampleRefreshRunnable with the deck's sessionId and item onto the UI thread via
            // recordIcon, and each deck uses its own task name.
            TaskQueue.Task task = new TaskQueue.Task("loadAudioSample-0") {
                @Override
                public void run() {
                    int session = track.sessionId;
                    recordIcon.post(new SampleRefreshRunnable(MainActivity.this, session, itemF));
                }
            };
            runWhenResumed(task, true);
        } else if (track == rightDeck) {
            rightDeckPanel.onAudioChanged(track, item);
            VolumePanel volumePanel = rightAlbumController;
            if (AppUtils.isEmptyItem(item)) {
                AppPreferences.getInstance().setAddMusicShine(false, false);
                volumePanel.addMusicButton.setShine(false);
            }
            rightBottomPanel.updateControls(track, item);

            DeckPanel deckPanel = rightDeckView;
            deckPanel.refreshPitch();
            RotateAlbumVisualizerView view = deckPanel.rotatePanel.albumView;
            view.setRotateDegrees(0.0F);
            boolean hasTrack = item != null;
            view.setDragEnable(hasTrack);
            if (item == null) {
                view.setRotateDegrees(0.0F);
            }
            AppUtils.loadRotateAlbum(view, item);
            AudioItem itemF = item;
            TaskQueue.Task task = new TaskQueue.Task("loadAudioSample-1") {
                @Override
                public void run() {
                    int session = track.sessionId;
                    recordIcon.post(new SampleRefreshRunnable(MainActivity.this, session, itemF));
                }
            };
            runWhenResumed(task, true);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The internal recorder gets the first chance at the result to start its projection
        // service; if it takes it, the permission branches are skipped. For the permission codes
        // the grant is checked again rather than read from resultCode.
        super.onActivityResult(requestCode, resultCode, data);
        RecordController recorder = RecordManager.getInstance().getRecorder();
        if (recorder instanceof InternalRecorder) {
            InternalRecorder internal = (InternalRecorder) recorder;
            if (internal.startProjectionService(this, requestCode, data, resultCode)) {
                return;
            }
        }
        if (requestCode == REQUEST_RECORD_AUDIO) {
            if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                RecordManager recordManager = RecordManager.getInstance();
                recordManager.toggleRecording(this, "Output", this);
            }
        } else if (requestCode == REQUEST_VISUALIZER) {
            // A granted visualizer permission leads on to the notification prompt, matching
            // onPermissionResult.
            if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
                requestNotificationPermission();
            }
        } else if (requestCode == REQUEST_NOTIFICATION) {
            if (PermissionHelper.hasPermissions(this, POST_NOTIFICATIONS_PERMISSIONS)) {
                RecordManager.getInstance().timeline.refreshNotification();
            }
        }
    }

    @Override
    public final void initView(View rootView, Bundle savedInstanceState) {
        // The queues of both tracks are reset only on a fresh start; after recreation from saved
        // state they are kept.
        if (savedInstanceState == null) {
            PlayerController[] tracks = RecordManager.getInstance().tracks;
            tracks[0].resetQueue();
            tracks[1].resetQueue();
        }
        ViewGroup root = rootView.findViewById(R.id.root_container);
        layoutController = new EqualizerPage(this, root);

        View topLayout = rootView.findViewById(R.id.top_layout);
        topLayout.findViewById(R.id.main_top_back).setOnClickListener(new MultiClickListener(this, 2));
        topLayout.findViewById(R.id.main_top_setting).setOnClickListener(new MainClickListener(this, 0));
        View waveContainer = topLayout.findViewById(R.id.top_layout_wave);
        // Both player panels share one wave container; the boolean picks the side.
        leftDeckPanel = new PlayerPanel(this, waveContainer, true);
        rightDeckPanel = new PlayerPanel(this, waveContainer, false);

        View recordLayout = topLayout.findViewById(R.id.record_layout);
        recordLayout.setOnClickListener(this);
        recordIcon = recordLayout.findViewById(R.id.record_icon);
        recordTime = recordLayout.findViewById(R.id.record_time);

        View centerLayout = rootView.findViewById(R.id.center_layout);
        FrameLayout leftContainer = centerLayout.findViewById(R.id.container_left);
        FrameLayout rightContainer = centerLayout.findViewById(R.id.container_right);
        View bottomLayout = rootView.findViewById(R.id.bottom_layout);
        leftDeckView = new DeckPanel(this, leftContainer, true, bottomLayout, centerLayout);
        rightDeckView = new DeckPanel(this, rightContainer, false, bottomLayout, centerLayout);

        View soundLayout = centerLayout.findViewById(R.id.sound_layout);
        leftAlbumController = new VolumePanel(soundLayout, this, layoutController, true);
        rightAlbumController = new VolumePanel(soundLayout, this, layoutController, false);
        leftBottomPanel = new BottomControlPanel(this, bottomLayout, true);
        rightBottomPanel = new BottomControlPanel(this, bottomLayout, false);
        // Each registration here has a matching removal in onDestroy; onDestroy removes the cue
        // managers through their listeners list rather than addListener's counterpart.
        leftDeck = RecordManager.getInstance().getTrack(0);
        rightDeck = RecordManager.getInstance().getTrack(1);
        leftDeck.taskQueue.add(this);
        rightDeck.taskQueue.add(this);
        leftPlayback = leftDeck.effects;
        rightPlayback = rightDeck.effects;
        leftPlayback.listeners.add(this);
        rightPlayback.listeners.add(this);
        leftControl = leftDeck.fxController;
        rightControl = rightDeck.fxController;
        leftControl.listeners.add(this);
        rightControl.listeners.add(this);
        leftQueue = leftDeck.pitchController;
        rightQueue = rightDeck.pitchController;
        leftQueue.addListener(this);
        rightQueue.addListener(this);
        leftEffects = RecordManager.getInstance().getTrack(0).discScratch;
        rightEffects = RecordManager.getInstance().getTrack(1).discScratch;
        leftEffects.host = this;
        rightEffects.host = this;
        // Effect slot 13 of each chain is cast to VisualizerEffect, so a different type in that
        // slot throws ClassCastException here.
        leftFader = (VisualizerEffect) leftPlayback.getEffect(13);
        rightFader = (VisualizerEffect) rightPlayback.getEffect(13);
        leftFader.listeners.add(this);
        rightFader.listeners.add(this);
        // Current state from every source is replayed through the same callbacks, so the fresh
        // views match whatever the shared decks were already doing, such as after the activity is
        // recreated.
        applyWaveState(leftEffects.data);
        applyWaveState(rightEffects.data);
        onTrackChanged(leftDeck, leftDeck.getCurrentItem());
        onTrackChanged(rightDeck, rightDeck.getCurrentItem());
        onPlayingChanged(leftDeck, leftDeck.isPlaying());
        onPlayingChanged(rightDeck, rightDeck.isPlaying());
        PlayerController trackA = leftDeck;
        onProgress(trackA, trackA.getDuration(), trackA.queryPosition());
        trackA = rightDeck;
        onProgress(trackA, trackA.getDuration(), trackA.queryPosition());
        EffectsManager pb = leftPlayback;
        onEffectChanged(pb, pb.getActiveFlags());
        pb = rightPlayback;
        onEffectChanged(pb, pb.getActiveFlags());
        onLoopChanged(leftDeck.sessionId, leftControl.loopState);
        onLoopChanged(rightDeck.sessionId, rightControl.loopState);
        CueManager cues = leftQueue;
        onCuesChanged(cues, cues.presets, cues.zeroCue);
        cues = rightQueue;
        onCuesChanged(cues, cues.presets, cues.zeroCue);
        // The recorder reports to this activity until onDestroy clears it; it is cast to
        // AudioRecorder to read whether a session exists and whether it is recording.
        RecordController recorder = RecordManager.getInstance().getRecorder();
        recorder.listener = this;
        View view = recordTime;
        AudioRecorder audioRecorder = (AudioRecorder) recorder;
        // The timer is shown while a recording session exists.
        view.setVisibility(audioRecorder.recordTask != null ? View.VISIBLE : View.GONE);
        onProgress(recorder.durationMs);
        onPaused(audioRecorder.recording);
        rootView.post(new androidx.activity.b_2(this, 11));
    }

    /**
     * Asks for the microphone permission the visualizer needs; once it is granted (now or through
     * the REQUEST_VISUALIZER result), the notification permission is asked next.
     */
    public final void requestVisualizerPermission() {
        if (PermissionHelper.hasPermissions(this, RECORD_AUDIO_PERMISSIONS)) {
            requestNotificationPermission();
            return;
        }
        MessageDialog.MessageParams params = DialogStyles.createSheetStyle(this);
        params.message = getString(R.string.permission_visualizer_ask);
        PermissionRequest.Builder builder = new PermissionRequest.Builder(this, RECORD_AUDIO_PERMISSIONS, REQUEST_VISUALIZER);
        builder.dialogParams = params;
        PermissionHelper.request(builder.build());
    }

    public final void requestNotificationPermission() {
        // Below API level 33 no runtime notification permission is asked. At or above it, the
        // prompt is skipped when already shown once or already granted.
        if (Build.VERSION.SDK_INT < 33) {
            return;
        }
        if (notificationPermissionRequested || PermissionHelper.hasPermissions(this, POST_NOTIFICATIONS_PERMISSIONS)) {
            return;
        }
        notificationPermissionRequested = true;
        MessageDialog.MessageParams params = DialogStyles.createSheetStyle(this);
        params.message = getString(R.string.permission_notification_ask);
        PermissionRequest.Builder builder = new PermissionRequest.Builder(this, POST_NOTIFICATIONS_PERMISSIONS, REQUEST_NOTIFICATION);
        builder.dialogParams = params;
        PermissionHelper.request(builder.build());
    }

    @Override
    public final void onPermissionResult(int requestCode, ArrayList<String> deniedPermissions) {
        String[] permissions;
        if (requestCode == REQUEST_RECORD_AUDIO) {
            permissions = RECORD_AUDIO_PERMISSIONS;
            if (PermissionHelper.hasPermissions(this, permissions)) {
                RecordManager.getInstance().toggleRecording(this, "Output", this);
                return;
            }
        } else if (requestCode == REQUEST_VISUALIZER) {
            permissions = RECORD_AUDIO_PERMISSIONS;
            if (PermissionHelper.hasPermissions(this, permissions)) {
                requestNotificationPermission();
                return;
            }
        } else if (requestCode == REQUEST_NOTIFICATION) {
            permissions = POST_NOTIFICATIONS_PERMISSIONS;
            if (PermissionHelper.hasPermissions(this, permissions)) {
                RecordManager.getInstance().timeline.refreshNotification();
                return;
            }
        } else {
            return;
        }

        onPermissionDenied(requestCode);
    }

    @Override
    public final void onPermissionDenied(int requestCode) {
        // Shows the "ask again" permission dialog carrying the request code; for an unknown code
        // the message stays at the sheet style's default.
        MessageDialog.MessageParams params = DialogStyles.createSheetStyle(this);
        if (requestCode == REQUEST_RECORD_AUDIO) {
            params.message = getString(R.string.permissions_record_again);
        } else if (requestCode == REQUEST_VISUALIZER) {
            params.message = getString(R.string.permission_visualizer_ask_again);
        } else if (requestCode == REQUEST_NOTIFICATION) {
            params.message = getString(R.string.permission_notification_ask_again);
        }
        PermissionDialog.Builder builder = new PermissionDialog.Builder(this);
        builder.messageParams = params;
        builder.requestCode = requestCode;
        builder.build().show();
    }

    @Override
    public final void onBackPressed() {
        // Each press does only the first step that applies: pop a fragment, detach the equalizer
        // page, stop an active recording. Only when none applies are all decks stopped and the
        // activity left.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
            return;
        }

        PanelBase controller = layoutController;
        // The page counts as open when its view currently sits inside its container.
        boolean attached = controller.view.getParent() == controller.container;

        if (attached) {
            layoutController.updateAttachment(false, false);
            return;
        }

        AudioRecorder recorder = (AudioRecorder) RecordManager.getInstance().getRecorder();
        if (recorder.recording) {
            RecordManager.getInstance().getRecorder().stop();
            return;
        }

        RecordManager.getInstance().stopAll(false);
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // leftDeck is null only when initView never ran, in which case nothing was registered to
        // remove.
        if (leftDeck != null) {
            leftDeckView.release();
            rightDeckView.release();
            leftDeck.taskQueue.remove(this);
            rightDeck.taskQueue.remove(this);
            leftPlayback.listeners.remove(this);
            rightPlayback.listeners.remove(this);
            rightEffects.host = null;
            leftEffects.host = null;
            rightControl.listeners.remove(this);
            leftControl.listeners.remove(this);
            rightQueue.listeners.remove(this);
            leftQueue.listeners.remove(this);
            leftFader.listeners.remove(this);
            rightFader.listeners.remove(this);
        }
        // The recorder listener is cleared whether or not initView ran.
        RecordManager.getInstance().getRecorder().listener = null;
        super.onDestroy();
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Decks keep playing while the activity is stopped, so positions are pushed again on
        // return to bring the panels up to date.
        if (leftDeck != null && rightDeck != null) {
            PlayerController trackA = leftDeck;
            onProgress(trackA, trackA.getDuration(), trackA.queryPosition());
            trackA = rightDeck;
            onProgress(trackA, trackA.getDuration(), trackA.queryPosition());
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any track flagged in wasPlaying is stopped and its flag cleared, so each flag acts only
        // once.
        RecordManager manager = RecordManager.getInstance();
        int i = 0;
        while (i < manager.tracks.length) {
            if (manager.wasPlaying[i]) {
                manager.tracks[i].stop();
                manager.wasPlaying[i] = false;
            }
            ++i;
        }
    }

    @Override
    public final void onStart() {
        // Spectrum effects run only between onStart and onStop.
        boolean enabled = true;
        leftFader.setEnabled(enabled);
        rightFader.setEnabled(enabled);
        super.onStart();
    }

    @Override
    public final void onStop() {
        leftFader.setEnabled(false);
        rightFader.setEnabled(false);
        super.onStop();
    }

    /**
     * Pushes the analysed wave levels of one deck into its wave views and shows its BPM.
     */
    public final void applyWaveState(LevelData data) {
        float[] levels = null;
        DeckPanel deckPanel;
        if (data.levelCount == 0) {
            PlayerPanel waveController = leftDeckPanel;
            float[] arr = data.levels;

            WaveView wave = waveController.waveView;
            WaveProgressView progress = waveController.waveProgressView;

            if (arr != null) {
                if (progress.levels != arr) {
                    progress.drawOffset = 0;
                }
                progress.levels = arr;
                progress.invalidate();
                levels = data.levels;
                // levels is non-null here, so only a change of array resets the wave offset.
                if (wave.levels != levels || levels == null) {
                    wave.drawOffset = 0;
                }
            } else {
                progress.drawOffset = 0;
                progress.levels = null;
                progress.invalidate();
                wave.drawOffset = 0;
            }
            // In the null case levels is still null, so the wave view is cleared too.
            wave.levels = levels;
            wave.invalidate();
            // Progress is pushed again only when levels exist, so the new waveform starts at the
            // current position.
            if (data.levels != null) {
                onProgress(leftDeck, leftDeck.getDuration(), leftDeck.queryPosition());
            }
            deckPanel = leftDeckView;
        } else if (data.levelCount == 1) {
            PlayerPanel waveController = rightDeckPanel;
            float[] arr = data.levels;

            WaveView wave = waveController.waveView;
            WaveProgressView progress = waveController.waveProgressView;

            if (arr != null) {
                if (progress.levels != arr) {
                    progress.drawOffset = 0;
                }
                progress.levels = arr;
                progress.invalidate();
                levels = data.levels;
                if (wave.levels != levels || levels == null) {
                    wave.drawOffset = 0;
                }
            } else {
                progress.drawOffset = 0;
                progress.levels = null;
                progress.invalidate();
                wave.drawOffset = 0;
            }
            wave.levels = levels;
            wave.invalidate();
            if (data.levels != null) {
                onProgress(rightDeck, rightDeck.getDuration(), rightDeck.queryPosition());
            }
            deckPanel = rightDeckView;
        } else {
            return;
        }
        // Reached only for decks 0 and 1; the analysed BPM goes to that deck's panel.
        deckPanel.setBpm(data.bpm);
    }
}
