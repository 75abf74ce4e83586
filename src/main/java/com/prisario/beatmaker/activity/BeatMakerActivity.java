package com.prisario.beatmaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;

import audio.dj.mixer.music.mixer.R;

import app.sound.RecordManager;
import app.recorder.AudioRecorder;
import app.recorder.RecordController;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.beatmaker.entity.Project;
import com.prisario.beatmaker.entity.Theme;
import com.prisario.beatmaker.view.BeatItem;
import com.prisario.beatmaker.view.BeatView;
import com.prisario.beatmaker.view.SingleSelectGroup;
import com.prisario.beatmaker.view.SpotImageView;
import com.prisario.beatmaker.view.VisualizerView;
import app.init.AppConfig;
import com.prisario.music.view.SeekBar;

import app.media.utils.MediaHelper;

import com.prisario.drumpad.activity.SamplerLibraryActivity;

import common.FlagUtils;

import androidx.core.graphics.ColorUtils;

import panel.AdBannerPanel;
import panel.BeatPadPanel;
import panel.FxBeatTrack;
import panel.GuideController;
import panel.MixerPanel;
import panel.SampleTrackPanel;

import event.ProjectLoadedEvent;
import event.AlbumChangedEvent;
import event.BeatCountEvent;
import event.TempoEvent;
import event.ThemeChangedEvent;

import engine.EffectChannel;
import engine.FxEffectManager;
import engine.FxPlayer;
import engine.StartTrackTask;
import engine.StopTrackTask;
import engine.ThemeManager;
import engine.ThemePreset;

import java.util.Locale;

import dialog.PromoDialog;
import app.dialog.SaveAudioDialog;

import popup.BpmPopup;
import popup.MorePopup;

import app.common.Preferences;

import purchase.AdEvent;

import theme.ThemeDefaults;

import app.headset.util.DensityUtils;
import util.DrawableFactory;
import app.headset.util.SelectorUtils;
import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;
import util.ViewStateUtils;


import app.queue.TaskQueue;

/**
 * Beat maker screen. It hosts the pad, mixer and sample panels, reacts to tool selection and
 * recording callbacks, and mirrors the effect manager's track state into the views.
 */
public class BeatMakerActivity extends BaseBeatActivity implements View.OnClickListener, SingleSelectGroup.OnSingleSelectListener, RecordController.RecordListener {
    public static final int DEFAULT_TOOL_INDEX = 0;
    public TextView recordTimeText;
    public View recordLayout;
    public ImageView albumImage;
    public SpotImageView volumeSpot;
    public SpotImageView eqSpot;
    public SpotImageView fxSpot;
    public BeatView beatView;
    public ImageView playPauseButton;
    public TextView bpmText;
    public BeatPadPanel beatPadPanel;
    public MixerPanel mixerPanel;
    public SampleTrackPanel sampleTrackPanel;
    public SingleSelectGroup toolGroup;
    public FxBeatTrack effectToggleGroup;
    /**
     * One visualizer per track: updatePlayingStates, updateTrackStates and theme coloring index
     * them by track.
     */
    public final VisualizerView[] visualizerViews = new VisualizerView[6];
    public AdBannerPanel guidePanel;
    public GuideController guideController;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_maker;
    }

    @Override
    public final boolean isRecordEnabled() {
        return true;
    }

    @Override
    public final void onStart2() {
        // Resets the elapsed-time label to zero.
        this.recordTimeText.setText(TimeUtils.formatDuration(0L));
    }

    @SuppressLint({"NewApi"})
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tutorial opens only for request 11112 with RESULT_OK (-1) and the extra set. While
        // the ad banner is visible, a toast is shown instead of the guide.
        if (requestCode == 11112 && resultCode == -1 && data != null && data.getBooleanExtra("OPEN_TUTORIAL_GUIDE", false)) {
            if (ViewStateUtils.isVisible(this.guidePanel.bannerView)) {
                ToastUtils.showResource(this, R.string.close_ad_tips);
                return;
            }
            GuideController guideController = this.guideController;
            PromoDialog.newInstance(true).show(((BeatMakerActivity) guideController.activity).getSupportFragmentManager(), (String) null);
        }
    }

    @Override
    public final void initViews(View rootView, Bundle savedInstanceState) {
        View titleLayout = rootView.findViewById(R.id.title_layout);
        titleLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        titleLayout.findViewById(R.id.menu_library).setOnClickListener(this);
        titleLayout.findViewById(R.id.menu_more).setOnClickListener(this);
        this.albumImage = (ImageView) titleLayout.findViewById(R.id.library_album);
        View beatBpmLayout = titleLayout.findViewById(R.id.beat_bpm_layout);
        View bpmLayout = beatBpmLayout.findViewById(R.id.bpm_layout);
        this.playPauseButton = (ImageView) beatBpmLayout.findViewById(R.id.beat_play_pause);
        this.beatView = (BeatView) bpmLayout.findViewById(R.id.beat_view);
        this.bpmText = (TextView) bpmLayout.findViewById(R.id.beat_bpm);
        bpmLayout.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.recordLayout = titleLayout.findViewById(R.id.menu_record);
        this.recordTimeText = (TextView) this.recordLayout.findViewById(R.id.record_time);
        this.recordLayout.setOnClickListener(this);
        this.toolGroup = (SingleSelectGroup) titleLayout.findViewById(R.id.tool_items);
        this.volumeSpot = (SpotImageView) this.toolGroup.findViewById(R.id.item_volume);
        this.eqSpot = (SpotImageView) this.toolGroup.findViewById(R.id.item_eq);
        this.fxSpot = (SpotImageView) this.toolGroup.findViewById(R.id.item_fx);
        this.toolGroup.setOnSingleSelectListener(this);
        View visualizerGroup = rootView.findViewById(R.id.visualizer_group);
        this.visualizerViews[0] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_0);
        this.visualizerViews[1] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_1);
        this.visualizerViews[2] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_2);
        this.visualizerViews[3] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_3);
        this.visualizerViews[4] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_4);
        this.visualizerViews[5] = (VisualizerView) visualizerGroup.findViewById(R.id.visualizer_5);
        ViewGroup mainContainer = (ViewGroup) rootView.findViewById(R.id.main_container);
        View mainLayout = mainContainer.findViewById(R.id.main_layout);
        this.beatPadPanel = new BeatPadPanel(this, mainContainer, mainLayout);
        this.mixerPanel = new MixerPanel(this, mainContainer);
        this.sampleTrackPanel = new SampleTrackPanel(this, mainContainer);
        this.effectToggleGroup = this.beatPadPanel.fxBeatTrack;
        this.guidePanel = new AdBannerPanel(rootView);
        this.guideController = new GuideController(this, rootView);
        // The tool index is restored from "toolItem" and defaults to 0, the beat pad. The matching
        // panel is then shown through onSelectChanged.
        this.toolGroup.setSelectIndex(savedInstanceState != null ? savedInstanceState.getInt("toolItem", 0) : 0);
        onSelectChanged(this.toolGroup.getSelectIndex());
        FxEffectManager.getInstance().getProject();
        // The event handlers fill every panel from the current project and theme, so initial setup
        // and later updates share one path.
        onEvent(new ProjectLoadedEvent());
        Theme theme = ThemeManager.getInstance().currentTheme;
        // Falls back to the default theme when none has been chosen yet.
        if (theme == null) {
            theme = ThemeDefaults.defaultTheme;
        }
        onEvent(new ThemeChangedEvent(theme));
        AudioRecorder recordManager = (AudioRecorder) RecordManager.getInstance().getRecorder();
        recordManager.listener = this;
        // A recording that is already running shows its elapsed time; otherwise the record button
        // shows the "rec" label.
        if (recordManager.recordTask != null) {
            onProgress(recordManager.durationMs);
        } else {
            this.recordTimeText.setText(R.string.rec);
        }
        onPaused(recordManager.recording);
        // Registered as the manager callback; cleared again in onDestroy.
        FxEffectManager.getInstance().callback = this;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.beat_play_pause:
                FxEffectManager fxEffectManager = FxEffectManager.getInstance();
                int playState = fxEffectManager.playState;
                // playState 0 means there is nothing to toggle, which is why updatePlayState
                // disables the button. 1 means playing, so every sounding track is stopped; any
                // other value starts the idle tracks.
                if (playState != 0) {
                    int i = 0;
                    if (playState == 1) {
                        ThemePreset[] themePresetArr = fxEffectManager.tracks;
                        int length = themePresetArr.length;
                        while (i < length) {
                            ThemePreset themePreset = themePresetArr[i];
                            // Only tracks that have a sample (sampleId != -1) are toggled. The
                            // playing flag is flipped here on the UI thread, before the task runs
                            // on the player's executor, so refreshPlayState and
                            // dispatchTrackStates already see the new state.
                            if (themePreset.sampleId != -1 && themePreset.playing) {
                                themePreset.playing = false;
                                FxPlayer player = themePreset.player;
                                player.executor.execute(new StopTrackTask(player, 0));
                            }
                            i++;
                        }
                    } else {
                        ThemePreset[] themePresetArr2 = fxEffectManager.tracks;
                        int length2 = themePresetArr2.length;
                        while (i < length2) {
                            ThemePreset themePreset2 = themePresetArr2[i];
                            if (themePreset2.sampleId != -1 && !themePreset2.playing) {
                                themePreset2.playing = true;
                                FxPlayer player2 = themePreset2.player;
                                player2.executor.execute(new StartTrackTask(player2, 0));
                            }
                            i++;
                        }
                    }
                    fxEffectManager.refreshPlayState();
                    fxEffectManager.dispatchTrackStates(fxEffectManager.tracks);
                }
                return;
            case R.id.bpm_layout:
                new BpmPopup(this).show(this.bpmText);
                return;
            case R.id.menu_back:
                onBackPressed();
                return;
            case R.id.menu_library:
                MediaHelper.showInterstitialAd(this, new Runnable() {
                    @Override
                    public final void run() {
                        startActivityForResult(new Intent(BeatMakerActivity.this, SamplerLibraryActivity.class), 11112);
                    }
                });
                return;
            case R.id.menu_more:
                new MorePopup(this, true).show(v);
                return;
            case R.id.menu_record:
                RecordManager.getInstance().toggleRecording(this, "BeatMaker", this);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onDestroy() {
        // The manager callback is cleared before super.onDestroy so the manager no longer calls
        // into this destroyed screen.
        FxEffectManager.getInstance().callback = null;
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        for (EffectChannel effectChannel : FxEffectManager.getInstance().effectChannels) {
            effectChannel.getEffect(103).setActive(true);
        }
        super.onResume();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SingleSelectGroup singleSelectGroup = this.toolGroup;
        // toolGroup is null until initViews has run, so the index is saved only after the views
        // exist.
        if (singleSelectGroup != null) {
            outState.putInt("toolItem", singleSelectGroup.getSelectIndex());
        }
    }

    @Override
    public final void onStop() {
        // Playback and recording keep going after the screen is hidden only when
        // "run_in_background" is true. It defaults to false.
        if (!Preferences.getInstance().getBoolean("run_in_background", false)) {
            FxEffectManager.getInstance().stop();
            RecordManager.getInstance().stopRecording();
        }
        for (EffectChannel effectChannel : FxEffectManager.getInstance().effectChannels) {
            // Effect 103 is active only while the screen is visible: it is switched on in onResume
            // and off here, on every channel.
            effectChannel.getEffect(103).setActive(false);
        }
        super.onStop();
    }

    @Override
    public final void onEvent(Object event) {
        super.onEvent(event);
        boolean z = event instanceof ProjectLoadedEvent;
        int i = 0;
        if (z) {
            FxEffectManager fxEffectManager = FxEffectManager.getInstance();
            final ThemePreset[] themePresetArr = fxEffectManager.tracks;
            AppUtils.loadImage(this.albumImage, fxEffectManager.getProject().getAlbumPath(), R.drawable.beat_album_default);
            // Both clocks default to 8 beats when no preference is stored.
            this.beatView.setBeatCount(Preferences.getInstance().getInt("master_clock", 8));
            updateClockBeats(Preferences.getInstance().getInt("drumpad_clock", 8));
            updateTempo(fxEffectManager.bpm, fxEffectManager.tempo);
            updatePlayState(fxEffectManager.playState);
            BeatItem[][] beatItems = this.beatPadPanel.beatItems;
            // Rows, mixer channels, sample tracks and toggle views are all indexed into the track
            // arrays, so those arrays must have at least as many entries as each panel.
            for (int row = 0; row < beatItems.length; row++) {
                String title = themePresetArr[row].title;
                for (BeatItem beatItem : beatItems[row]) {
                    beatItem.setTitle(title);
                }
            }
            updatePlayingStates(themePresetArr);
            MixerPanel.MixerChannel[] channels = this.mixerPanel.channels;
            for (int track = 0; track < channels.length; track++) {
                channels[track].titleText.setText(themePresetArr[track].title);
            }
            for (int track = 0; track < channels.length; track++) {
                MixerPanel.MixerChannel channel = channels[track];
                float volume = themePresetArr[track].player.volume;
                channel.updateVolumeText(volume);
                SeekBar volumeBar = channel.volumeBar;
                // Volume is a fraction of the bar's range, e.g. 0.5 with a max of 100 gives
                // progress 50.
                volumeBar.setProgress((int) (volume * volumeBar.getMax()));
            }
            updateTrackStates(themePresetArr);
            SampleTrackPanel.TrackItem[] trackItems = this.sampleTrackPanel.trackItems;
            for (int track = 0; track < trackItems.length; track++) {
                trackItems[track].titleText.setText(themePresetArr[track].title);
            }
            EffectChannel[] effectChannels = fxEffectManager.effectChannels;
            for (int track = 0; track < trackItems.length; track++) {
                SampleTrackPanel.TrackItem trackItem = trackItems[track];
                EffectChannel effectChannel = effectChannels[track];
                // Effect 100 holds gain in value 0; effect 101 holds low, mid and high in values 0
                // to 2.
                float[] gainValues = effectChannel.getEffect(100).getValues();
                float[] eqValues = effectChannel.getEffect(101).getValues();
                trackItem.gainKnob.setValue(gainValues[0]);
                trackItem.lowKnob.setValue(eqValues[0]);
                trackItem.midKnob.setValue(eqValues[1]);
                trackItem.highKnob.setValue(eqValues[2]);
            }
            FxBeatTrack fxBeatTrack = this.effectToggleGroup;
            TextView[] textViewArr = fxBeatTrack.toggleViews;
            int length = textViewArr.length;
            while (i < length) {
                TextView textView = textViewArr[i];
                // Each toggle shows on or off from the matching effect channel's enabled flag.
                textView.setSelected(effectChannels[i].enabled);
                textView.setText(textView.isSelected() ? R.string.on_en : R.string.off_en);
                i++;
            }
            this.effectToggleGroup.setSelectedFx(fxEffectManager.selectedFx);
            // One flag bit per tool: volume, EQ and FX
            int c = fxEffectManager.getEffectFlags();
            // The bits 1, 2 and 4 light the spot on the volume, EQ and FX tools.
            this.volumeSpot.setDrawSpot(FlagUtils.hasFlag(c, 1));
            this.eqSpot.setDrawSpot(FlagUtils.hasFlag(c, 2));
            this.fxSpot.setDrawSpot(FlagUtils.hasFlag(c, 4));
        } else if (event instanceof AlbumChangedEvent) {
            AlbumChangedEvent albumEvent = (AlbumChangedEvent) event;
            Project project = FxEffectManager.getInstance().getProject();
            // The album art changes only when the event belongs to the project that is loaded now.
            if (AppUtils.equalsNullable(albumEvent.project, project)) {
                AppUtils.loadImage(this.albumImage, albumEvent.albumPath, R.drawable.beat_album_default);
            }
        } else if (event instanceof ThemeChangedEvent) {
            Theme currentTheme = ((ThemeChangedEvent) event).theme;
            for (int i2 = 0; i2 < this.visualizerViews.length; i2++) {
                this.visualizerViews[i2].setProgressColor(currentTheme.getColor(i2));
            }
            BeatPadPanel beatPadPanel = this.beatPadPanel;
            for (int row = 0; row < beatPadPanel.beatItems.length; row++) {
                int channelColor = currentTheme.getColor(row);
                for (BeatItem beatItem : beatPadPanel.beatItems[row]) {
                    beatItem.setChannelColor(channelColor);
                    beatItem.refreshView();
                }
            }
            MixerPanel mixerPanel = this.mixerPanel;
            for (int track = 0; track < mixerPanel.channels.length; track++) {
                MixerPanel.MixerChannel channel = mixerPanel.channels[track];
                int color = currentTheme.getColor(track);
                GradientDrawable background = DrawableFactory.createRoundRect(DensityUtils.dpToPx(mixerPanel.activity, 4.0f), ColorUtils.setAlphaComponent(color, 26));
                channel.itemLayout.setBackground(background);
                TextView titleText = channel.titleText;
                titleText.setTextColor(color);
                BeatMakerActivity activity = mixerPanel.activity;
                titleText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(activity, 100.0f), ColorUtils.setAlphaComponent(color, 51)));
                channel.volumeText.setTextColor(color);
                // Index 0 is the normal progress drawable, index 1 the muted one
                LayerDrawable normalDrawable = DrawableFactory.createProgressDrawable(654311423, color, DensityUtils.dpToPx(activity, 20.0f));
                channel.progressDrawables[0] = normalDrawable;
                Drawable mutedDrawable = DrawableFactory.createProgressDrawable(654311423, ColorUtils.setAlphaComponent(color, 64), DensityUtils.dpToPx(activity, 20.0f));
                channel.progressDrawables[1] = mutedDrawable;
                // The muted drawable variable is reused: when the channel is not muted it is
                // replaced by the normal drawable, so the bar always gets the drawable that
                // matches channel.muted.
                if (!channel.muted) {
                    mutedDrawable = channel.progressDrawables[0];
                }
                channel.volumeBar.setProgressDrawable(mutedDrawable);
            }
            SampleTrackPanel sampleTrackPanel = this.sampleTrackPanel;
            for (int track = 0; track < sampleTrackPanel.trackItems.length; track++) {
                SampleTrackPanel.TrackItem trackItem = sampleTrackPanel.trackItems[track];
                int color = currentTheme.getColor(track);
                GradientDrawable background = DrawableFactory.createRoundRect(DensityUtils.dpToPx(sampleTrackPanel.activity, 4.0f), ColorUtils.setAlphaComponent(color, 26));
                trackItem.itemLayout.setBackground(background);
                TextView titleText = trackItem.titleText;
                titleText.setTextColor(color);
                titleText.setBackground(DrawableFactory.createRoundRect(DensityUtils.dpToPx(sampleTrackPanel.activity, 100.0f), ColorUtils.setAlphaComponent(color, 51)));
                trackItem.gainKnob.setColor(color);
                trackItem.lowKnob.setColor(color);
                trackItem.midKnob.setColor(color);
                trackItem.highKnob.setColor(color);
            }
            FxBeatTrack fxBeatTrack2 = this.effectToggleGroup;
            // i is still 0 here. This loop styles one toggle view per track color and returns from
            // the method when it is done.
            while (true) {
                TextView[] textViewArr2 = fxBeatTrack2.toggleViews;
                if (i >= textViewArr2.length) {
                    return;
                }
                TextView textView2 = textViewArr2[i];
                int color = currentTheme.getColor(i);
                int radius = DensityUtils.dpToPx(fxBeatTrack2.activity, 4.0f);
                int fillColor = ColorUtils.setAlphaComponent(color, 77);
                float cornerRadius = radius;
                textView2.setBackground(SelectorUtils.createSelector(DrawableFactory.createOverlayRect(cornerRadius, fillColor, 872415231), DrawableFactory.createOverlayRect(cornerRadius, color, 855638016)));
                textView2.setTextColor(SelectorUtils.createSelectedColorStateList(currentTheme.getColor(i), -16777216));
                i++;
            }
        } else if (!(event instanceof BeatCountEvent)) {
            if (event instanceof TempoEvent) {
                TempoEvent tempoEvent = (TempoEvent) event;
                updateTempo(tempoEvent.bpm, tempoEvent.tempo);
            } else if (event instanceof AdEvent) {
                // The banner is hidden (GONE) on an ad event once ads are off
                // (AppConfig.adsEnabled false, after a purchase).
                if (!AppConfig.adsEnabled) {
                    this.guidePanel.bannerView.setVisibility(View.GONE);
                }
            }
        } else {
            BeatCountEvent beatCountEvent = (BeatCountEvent) event;
            // A master count drives the beat view; any other count sets the clock beats on every
            // pad item.
            if (beatCountEvent.master) {
                this.beatView.setBeatCount(beatCountEvent.count);
            } else {
                updateClockBeats(beatCountEvent.count);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        GuideController guideController = this.guideController;
        if (guideController != null) {
            // The guide sees every touch before normal dispatch. Its result is ignored, so it
            // never consumes the event.
            guideController.guideView.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final void onProgress(int time) {
        this.recordTimeText.setText(TimeUtils.formatDuration(time));
    }

    /**
     * Play state 0 disables the button. Only state 1 shows it selected and sets the beat view
     * playing.
     */
    public final void updatePlayState(int playState) {
        if (playState == 0) {
            this.playPauseButton.setEnabled(false);
            this.playPauseButton.setSelected(false);
        } else {
            this.playPauseButton.setEnabled(true);
            this.playPauseButton.setSelected(playState == 1);
        }
        this.beatView.setPlayState(playState == 1);
    }

    @Override
    public final void onPaused(boolean select) {
        this.recordLayout.setSelected(select);
    }

    /**
     * Returns true only when a result dialog has been scheduled. When recording is disabled or
     * there is no absolute path, it returns false and the record button is left unchanged.
     */
    @Override
    public final boolean onRecordSaved(final int type, final String path, final String absolutePath) {
        if (!this.recordDisabled) {
            this.recordLayout.setSelected(false);
            this.recordTimeText.setText(R.string.rec);
            if (absolutePath != null) {
                // The dialog is posted as a task instead of being shown inside the record
                // callback.
                postTask(new TaskQueue.Task("onRecordCompletion-Beat") {
                    @Override
                    public final void run() {
                        SaveAudioDialog.newInstance(type, path, absolutePath).show(BeatMakerActivity.this.getSupportFragmentManager(), (String) null);
                    }
                });
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onSelectChanged(int index) {
        if (index == 0) {
            BeatPadPanel beatPadPanel = this.beatPadPanel;
            // Indexes 0 and 3 share the beat pad panel. It is shown only when its content is not
            // already attached to the container, so switching between them only toggles FX mode.
            if (beatPadPanel.contentView.getParent() != beatPadPanel.container) {
                beatPadPanel.show();
            }
            beatPadPanel.setFxMode(false);
        } else if (index == 1) {
            this.mixerPanel.show();
        } else if (index == 2) {
            this.sampleTrackPanel.show();
        } else if (index == 3) {
            BeatPadPanel beatPadPanel = this.beatPadPanel;
            if (beatPadPanel.contentView.getParent() != beatPadPanel.container) {
                beatPadPanel.show();
            }
            beatPadPanel.setFxMode(true);
        }
    }

    @Override
    public final void onBackPressed() {
        GuideController guideController = this.guideController;
        if (guideController != null) {
            com.prisario.mix.view.guide.GuideView guideView = guideController.guideView;
            // The guide is dismissed only when its layout is visible, and that consumes the back
            // press.
            if (guideView.guideLayout.getVisibility() == View.VISIBLE) {
                guideView.dismiss();
                return;
            }
        }
        // The back press is consumed while stopRecording() returns true, so the screen stays open.
        // Only when it returns false are the record listener detached, every track stopped and
        // playState reset to 0 before leaving.
        if (!RecordManager.getInstance().stopRecording()) {
            RecordManager.getInstance().getRecorder().listener = null;
            FxEffectManager fxEffectManager = FxEffectManager.getInstance();
            for (ThemePreset themePreset : fxEffectManager.tracks) {
                themePreset.stop(true);
            }
            fxEffectManager.playState = 0;
            super.onBackPressed();
        }
    }

    public final void updateClockBeats(int beats) {
        for (BeatItem[] beatItemArr : this.beatPadPanel.beatItems) {
            for (BeatItem beatItem : beatItemArr) {
                beatItem.setClockBeats(beats);
            }
        }
    }

    /**
     * Pad items get sample id, beat position and playing state per row. The six visualizers are
     * updated even when the pad panel does not exist yet, so themePresets needs at least six
     * entries.
     */
    public final void updatePlayingStates(ThemePreset[] themePresets) {
        int i = 0;
        if (this.beatPadPanel != null) {
            for (int row = 0; row < this.beatPadPanel.beatItems.length; row++) {
                ThemePreset videoPreset = themePresets[row];
                int themePresetType = videoPreset.sampleId;
                boolean isPlaying = videoPreset.playing;
                int presetLevel = videoPreset.beatPosition;
                BeatItem[] beatItemArr = this.beatPadPanel.beatItems[row];
                for (BeatItem beatItem : beatItemArr) {
                    beatItem.setCurrentChannel(themePresetType, presetLevel, isPlaying);
                }
            }
        }
        while (true) {
            VisualizerView[] visualizerViewArr = this.visualizerViews;
            if (i < visualizerViewArr.length) {
                visualizerViewArr[i].setPlaying(themePresets[i].playing);
                i++;
            } else {
                return;
            }
        }
    }

    public final void updateTempo(float bpm, float tempo) {
        this.beatView.setTempo(tempo);
        // Locale.ENGLISH keeps '.' as the decimal separator, e.g. 120 BPM is shown as "120.0".
        this.bpmText.setText(String.format(Locale.ENGLISH, "%.1f", Float.valueOf(bpm)));
        for (BeatItem[] beatItemArr : this.beatPadPanel.beatItems) {
            for (BeatItem beatItem : beatItemArr) {
                beatItem.setTempo(tempo);
            }
        }
    }

    /**
     * Mode 3 marks a soloed track. A muted channel switches its volume bar to the muted drawable
     * at index 1.
     */
    public final void updateTrackStates(ThemePreset[] themePresets) {
        Drawable v1;
        int i = 0;
        if (this.mixerPanel != null) {
            for (int track = 0; track < this.mixerPanel.channels.length; track++) {
                MixerPanel.MixerChannel flag = this.mixerPanel.channels[track];
                ThemePreset videoPreset = themePresets[track];
                boolean muteFlag = videoPreset.isMuted();
                flag.muted = muteFlag;
                flag.muteButton.setSelected(muteFlag);
                boolean checked = videoPreset.mode == 3;
                flag.soloButton.setSelected(checked);
                boolean isMute = videoPreset.isMuted();
                if (isMute) {
                    v1 = flag.progressDrawables[1];
                } else {
                    v1 = flag.progressDrawables[0];
                }
                flag.volumeBar.setProgressDrawable(v1);
            }
        }
        while (true) {
            VisualizerView[] visualizerViewArr = this.visualizerViews;
            if (i < visualizerViewArr.length) {
                visualizerViewArr[i].setMute(themePresets[i].isMuted());
                i++;
            } else {
                return;
            }
        }
    }
}
