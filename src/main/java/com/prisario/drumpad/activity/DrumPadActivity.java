/*
 * Runs the drum pad screen: the toolbar, a flipper that switches between the pad page and the
 * delete page, the music control panel and the record button, all kept in step with shared
 * singletons. setupViews registers this activity as listener on the shared PadPlayer, on the
 * recorder from RecordManager and on SamplerManager. onBackPressed clears the recorder listener,
 * and onDestroy removes the player and sampler listeners. Player callbacks refresh the track
 * title, seek bar and play button, and recorder callbacks drive the record icon and elapsed time.
 * Sampler selection callbacks refresh the BPM text, library title and the scene and delete
 * helpers, and onResume and onPause restart or stop the shared pad playback task.
 */
package com.prisario.drumpad.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.drumpad.entity.SamplerGroup;
import com.prisario.mix.view.ShineImageView;
import com.prisario.mix.data.AudioItem;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;
import com.lb.library.translucent.TranslucentBarLinearLayout;

import cleanup.ReleaseTask;

import app.headset.util.ToastUtils;
import app.headset.util.TimeUtils;
import app.headset.util.StatusBarUtils;

import padmanager.PadPlayerManager;
import padmanager.PlaybackTask;
import padmanager.SamplerManager;

import padmanager.ExecutorManager;
import recording.ThreadPool;
import app.sound.RecordManager;
import app.recorder.AudioRecorder;
import app.recorder.RecordController;

import padcontrols.SceneHelper;
import padcontrols.DeleteHelper;
import padcontrols.ControlPanel;
import padcontrols.SelectMusicAction;
import padplayer.PadPlayer;
import padsession.PadSession;
import app.dialog.SaveAudioDialog;
import padevent.BpmItem;
import padevent.GroupItem;
import progress.ProgressTracker;
import app.util.AppUtils;
import app.media.utils.MediaHelper;
import app.headset.util.DensityUtils;
import util.DrawableFactory;
import common.IoUtils;
import app.queue.TaskQueue;

public class DrumPadActivity extends BaseBeatActivity implements View.OnClickListener, PadPlayer.Listener, RecordController.RecordListener {
    public ShineImageView recordIcon;
    public TextView recordTime;
    public View sceneView;
    public View deleteView;
    public SceneHelper sceneHelper;
    public DeleteHelper deleteHelper;
    public ViewFlipper viewFlipper;
    public ImageView toggleIcon;
    public TextView bpmText;
    public TextView libraryTitle;
    public ControlPanel controlPanel;
    public PadPlayer padPlayer;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_drum_pad;
    }

    @Override
    public final void setupViews(View rootView, Bundle savedInstanceState) {
        // The player comes from a singleton, so its state outlives this activity; onDestroy
        // removes the listener added here.
        padPlayer = PadPlayerManager.getInstance().padPlayer;
        padPlayer.listeners.add(this);
        ((TranslucentBarLinearLayout) rootView.findViewById(R.id.root_layout)).setNavigationBarColor(0x0DFFFFFF);

        StatusBarUtils.adjustViewHeight(rootView.findViewById(R.id.status_bar_space));

        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackPressed();
            }
        });

        View titleViewGroup = toolbar.findViewById(R.id.title_layout);
        View sampler = titleViewGroup.findViewById(R.id.select_sampler);
        // Corner radius 4dp and stroke width 1dp for the sampler button background.
        int r = DensityUtils.dpToPx(this, 4), w = DensityUtils.dpToPx(this, 1);
        libraryTitle = sampler.findViewById(R.id.library_title);
        libraryTitle.setText(SamplerManager.getInstance().getCurrentGroup().getName());
        sampler.setBackground(DrawableFactory.createRoundRect(r, w, 0x26FFFFFF, 0xFF1E1F21, 0x33FFFFFF));
        sampler.setOnClickListener(this);
        titleViewGroup.findViewById(R.id.tutorial).setOnClickListener(this);

        View controlLayout = rootView.findViewById(R.id.control_layout);
        controlLayout.findViewById(R.id.select_music).setOnClickListener(this);

        View toggleLayout = controlLayout.findViewById(R.id.toggle);
        toggleLayout.setOnClickListener(this);
        toggleIcon = toggleLayout.findViewById(R.id.toggle_icon);
        bpmText = toggleLayout.findViewById(R.id.toggle_bpm);

        View recordLayout = controlLayout.findViewById(R.id.record);
        recordLayout.setOnClickListener(this);
        recordIcon = recordLayout.findViewById(R.id.record_icon);
        recordTime = recordLayout.findViewById(R.id.record_time);

        sceneView = controlLayout.findViewById(R.id.scene);
        deleteView = controlLayout.findViewById(R.id.delete);
        viewFlipper = rootView.findViewById(R.id.viewFlipper);
        // Receives savedInstanceState, which holds the "scene" flag written by
        // onSaveInstanceState.
        sceneHelper = new SceneHelper(this, rootView, sceneView.findViewById(R.id.scene_icon), savedInstanceState);
        deleteHelper = new DeleteHelper(this, rootView);
        sceneView.setOnClickListener(sceneHelper);
        deleteView.setOnClickListener(deleteHelper);

        controlPanel = new ControlPanel(this, padPlayer, rootView);

        // Restores the flipper page saved under "displayIndex", or the pad page on a fresh start.
        // updateToggleState must follow, because button visibility depends on the page.
        int displayIndex = savedInstanceState != null ? savedInstanceState.getInt("displayIndex", DEFAULT_DISPLAY_INDEX) : DEFAULT_DISPLAY_INDEX;
        viewFlipper.setDisplayedChild(displayIndex);
        updateToggleState();

        // Reuses the selection callback to fill the BPM label from the sampler's current bpm.
        BpmItem bpmItem = new BpmItem(SamplerManager.getInstance().bpm);
        onSelectionChanged(bpmItem);

        // The recorder is shared, so a recording started earlier is still shown: an existing
        // record task shows its elapsed time, and otherwise the plain record label appears.
        AudioRecorder recordPlayer = (AudioRecorder) RecordManager.getInstance().getRecorder();
        recordPlayer.listener = this;
        if (recordPlayer.recordTask != null) {
            onProgress(recordPlayer.durationMs);
        } else {
            recordTime.setText(R.string.record);
        }
        onPaused(recordPlayer.recording);

        // With no current item the panel falls back to its disabled placeholder state.
        updateMusicInfo(padPlayer, padPlayer.audioItem);
        setPlayEnabled(padPlayer.isPlaying());

        ProgressTracker tracker = this.padPlayer.musicPlayer.progressTracker;
        int duration = tracker.duration;

        onPlayProgress(tracker.getPosition());
        SamplerManager.getInstance().listener = this;
        // Clears the manager's needsRefresh flag now that the screen has been filled from current
        // state.
        PadPlayerManager.getInstance().needsRefresh = false;
    }

    @Override
    public final void onPadPlayerChanged(PadPlayer padPlayer) {
        // Passes null, so a changed player always shows the placeholder state until a track is
        // loaded.
        updateMusicInfo(padPlayer, null);
    }

    @Override
    public final void setPlayEnabled(boolean enabled) {
        controlPanel.playButton.setSelected(enabled);
    }

    @Override
    public final void updateMusicInfo(PadPlayer padPlayer, AudioItem audioItem) {
        ControlPanel controlPanel = this.controlPanel;
        ImageView musicIcon = controlPanel.musicIcon;
        View playView = controlPanel.playButton;
        TextView musicTitle = controlPanel.musicTitle;
        SeekBar seekBar = controlPanel.seekBar;
        // With a track, the seek bar range is the tracker's duration and restarts at 0, and the
        // play button is enabled.
        if (audioItem != null) {
            seekBar.setEnabled(true);
            seekBar.setMax(padPlayer.musicPlayer.progressTracker.duration);
            seekBar.setProgress(0);
            musicTitle.setText(audioItem.title);
            musicTitle.setSelected(true);
            musicTitle.requestFocus();
            playView.setEnabled(true);
            AppUtils.loadImage(musicIcon, AppUtils.getAlbumArtUrl(audioItem), R.drawable.vector_default_music);
        } else {
            // Without a track, the seek bar is disabled with a dummy range of 100, and the play
            // button is disabled.
            seekBar.setEnabled(false);
            seekBar.setMax(100);
            seekBar.setProgress(0);
            musicTitle.setText(R.string.music);
            playView.setEnabled(false);
            AppUtils.loadImage(musicIcon, null, R.drawable.vector_default_music);
        }
    }

    @Override
    public final void onPlayProgress(int progress) {
        SeekBar seekBar = controlPanel.seekBar;
        // Skips updates while the user presses the seek bar, so the thumb does not jump under the
        // finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public final void onSelectionChanged(Object item) {
        // Only BpmItem and GroupItem are handled; other items are ignored.
        if (item instanceof BpmItem) {
            BpmItem bpmItem = (BpmItem) item;
            bpmText.setText(bpmItem.bpm + " BPM");
            return;
        }

        // A new sampler group sends the screen back to the pad page, deselects the scene button,
        // turns the scene pager to its first page and refreshes the delete helper with the group's
        // bpm.
        if (item instanceof GroupItem) {
            GroupItem groupItem = (GroupItem) item;
            SamplerGroup samplerGroup = groupItem.group;
            libraryTitle.setText(samplerGroup.getName());
            bpmText.setText(SamplerManager.getInstance().bpm + " BPM");
            viewFlipper.setDisplayedChild(0);
            updateToggleState();

            SceneHelper sceneHelper = this.sceneHelper;
            boolean sceneBoolean = false;
            sceneHelper.sceneButton.setSelected(sceneBoolean);
            sceneHelper.pager.setCurrentItem(0);
            sceneHelper.refresh();

            DeleteHelper deleteHelper = this.deleteHelper;
            int bpm = SamplerManager.getInstance().bpm;
            deleteHelper.bpmView.setSelectBpm(bpm);
            deleteHelper.update();
            deleteHelper.refresh();
        }
    }

    public final void updateToggleState() {
        // On the pad page the toggle icon mirrors the sampler's selection and the scene button
        // shows. On the other page the delete button shows and the icon is always selected.
        if (viewFlipper.getDisplayedChild() == 0) {
            toggleIcon.setSelected(SamplerManager.getInstance().isSelected());
            sceneView.setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.GONE);
        } else {
            sceneView.setVisibility(View.GONE);
            deleteView.setVisibility(View.VISIBLE);
            toggleIcon.setSelected(true);
        }
    }

    @Override
    public final void onProgress(int time) {
        recordTime.setText(TimeUtils.formatDuration(time));
    }

    @Override
    public final void onPaused(boolean shine) {
        recordIcon.setShine(shine);
        recordIcon.setSelected(shine);
    }

    @Override
    public final boolean onRecordSaved(int duration, String name, String path) {
        // Returns false without touching the UI while the inherited recordDisabled flag is set.
        if (recordDisabled) {
            return false;
        }

        recordIcon.setSelected(false);
        recordTime.setText(R.string.record);
        // The save dialog is queued through postTask instead of shown from the callback. True is
        // returned only when a path was given.
        if (path != null) {
            postTask(new TaskQueue.Task("onRecordCompletion-DrumPad") {
                @Override
                public final void run() {
                    SaveAudioDialog.newInstance(duration, name, path).show(getSupportFragmentManager(), null);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onStart2() {
        // Resets the displayed record time to zero.
        recordTime.setText(TimeUtils.formatDuration(0L));
    }

    @Override
    @SuppressLint("NewApi")
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 123 carries a chosen track under "KEY_AUDIO_ITEM". The manager is reset
        // before the track is loaded and stored on both the player and the session config, and
        // then the session and notifier are refreshed.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            AudioItem audioItem = data.getParcelableExtra("KEY_AUDIO_ITEM");
            if (audioItem != null) {
                PadPlayerManager.getInstance().reset();

                PadPlayer padPlayer = this.padPlayer;
                padPlayer.musicPlayer.load(audioItem.path, false, null);
                padPlayer.audioItem = audioItem;
                PadSession session = padPlayer.session;
                session.config.audioItem = audioItem;
                session.update();
                padPlayer.notifier.refresh();
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Null checks cover a save before setupViews has assigned these views.
        super.onSaveInstanceState(outState);
        ViewAnimator va = viewFlipper;
        if (va != null) {
            outState.putInt("displayIndex", va.getDisplayedChild());
        }
        SceneHelper sceneHelper = this.sceneHelper;
        if (sceneHelper != null) {
            outState.putBoolean("scene", sceneHelper.sceneButton.isSelected());
        }
    }

    @Override
    public final void onBackPressed() {
        // Back is ignored while a record task exists, so recording must stop before leaving.
        // Otherwise the recorder listener is detached and the player released before the activity
        // finishes.
        if (((AudioRecorder) RecordManager.getInstance().getRecorder()).recordTask != null) {
            return;
        }
        RecordManager.getInstance().getRecorder().listener = null;
        padPlayer.release(true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toggle:
                // showNext moves to the other page; updateToggleState then swaps the visible
                // buttons to match.
                viewFlipper.showNext();
                updateToggleState();
                break;
            case R.id.record:
                // Starts or stops recording, with this activity as its listener.
                RecordManager.getInstance().toggleRecording(this, "Beat", this);
                break;
            case R.id.select_music:
                //音乐选择
                ControlPanel panel = controlPanel;
                // The music picker opens only when IoUtils.isClickAllowed returns true.
                if (IoUtils.isClickAllowed()) {
                    SelectMusicAction action = new SelectMusicAction(panel);
                    action.run();
                }
                break;
            case R.id.tutorial:
                // An empty tutorial list shows a toast instead, and nothing opens while a record
                // task exists.
                if (SamplerManager.getInstance().tutorials.isEmpty()) {
                    ToastUtils.showResource(this, R.string.tutorial_empty_tips);
                    return;
                }
                if (((AudioRecorder) RecordManager.getInstance().getRecorder()).recordTask != null) break;
                AndroidUtil.start(this, LessonActivity.class);
                break;
            case R.id.select_sampler:
                Runnable runnable = new Runnable() {
                    @Override
                    public final void run() {
                        int index = SamplerLibraryActivity.DEFAULT_INDEX;
                        Activity activity = DrumPadActivity.this;
                        Intent intent = new Intent(activity, SamplerLibraryActivity.class);
                        activity.startActivity(intent);
                    }
                };
                // The sampler library opens through the runnable that the interstitial ad runs when done.
                MediaHelper.showInterstitialAd(this, runnable);
                break;
        }
    }

    @Override
    public final void onResume() {
        SamplerManager manager = SamplerManager.getInstance();
        // Restarts the playback task only when pads are playing and it is not already running.
        // running is set before the post so a second resume cannot post it twice.
        if (!manager.playingPads.isEmpty()) {
            PlaybackTask playback = manager.playbackTask;
            if (!playback.running) {
                playback.running = true;
                playback.handlerProvider.getHandler().post(playback);
            }
        }
        super.onResume();
    }

    @Override
    public final void onPause() {
        // Stops the playback task and removes its pending posts from the handler, then hands a
        // ReleaseTask to the shared thread pool's executor.
        PlaybackTask playback = SamplerManager.getInstance().playbackTask;
        if (playback.running) {
            playback.running = false;
            playback.handlerProvider.getHandler().removeCallbacks(playback);
        }
        ThreadPool d = ExecutorManager.getThreadPool();
        ReleaseTask releaseTask = new ReleaseTask(d);
        d.executor.execute(releaseTask);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        PadPlayer padPlayer = this.padPlayer;
        if (padPlayer != null) {
            // padPlayer is null if setupViews never ran.
            padPlayer.listeners.remove(this);
        }
        SamplerManager.getInstance().listener = null;
        super.onDestroy();
    }

    /**
     * Flipper child 0, the pad page, used when no saved page index exists.
     */
    public static final int DEFAULT_DISPLAY_INDEX;

    static {
        DEFAULT_DISPLAY_INDEX = 0;
    }
}
