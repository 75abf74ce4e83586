/*
 * Runs the lesson screen, where the user either listens to a lesson played back or plays along on
 * twelve pads that are scored against the lesson's steps. The shared LessonController from
 * AppManager holds the state (0 before play, 1 while playing, 2 while listening, or 3), the pad
 * configs, the PlayTracker and the ListenPlayer. Clicks and pad hits change those fields directly
 * and then notify the controller. setupViews must run first, because it fills padButtons and the
 * view fields that bindPads, showLessonStep, updateControls and setPadsClickable use. The
 * controller refers back to this activity from the end of setupViews until onDestroy.
 */
package com.prisario.drumpad.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.base.BaseBeatActivity;
import com.prisario.drumpad.entity.KeyColor;
import com.prisario.drumpad.entity.SamplerItem;
import com.prisario.drumpad.model.core.Scene;
import com.prisario.drumpad.view.DrumPadLayout;
import com.prisario.drumpad.view.LessonPadButton;
import com.prisario.drumpad.view.LessonProgressView;
import com.prisario.drumpad.view.ListenView;
import com.prisario.drumpad.view.PadButtonBase;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.HashSet;

import lesson.LessonController;
import lesson.PadConfig;
import lesson.LessonStep;
import lesson.ListenPlayer;
import lesson.PlayTracker;

import manager.AppManager;
import manager.AudioEngine;

import palette.KeyColorParser;

import scoring.ScoreUtils;

import sound.SoundPlayer;
import sound.AudioTask;

import app.headset.util.CollectionUtils;
import app.headset.util.StatusBarUtils;

public class LessonActivity extends BaseBeatActivity
        implements
        View.OnClickListener,
        DrumPadLayout.OnPadButtonClickListener,
        LessonProgressView.OnProgressCallback {

    /**
     * Lesson index used when there is no launching intent or it carries no KEY_INDEX extra.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * One slot per pad of the 12-pad layout; slot i holds view pad_(i+1) once setupViews has run
     * and is null before that.
     */
    public final LessonPadButton[] padButtons = new LessonPadButton[12];
    public TextView titleView;
    public LessonProgressView progressView;
    public ListenView listenView;
    public TextView listenText;
    public ImageView playIcon;
    public TextView playText;
    /**
     * Taken from AppManager in setupViews, so it is the same object that onDestroy detaches this
     * activity from.
     */
    public LessonController controller;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lesson;
    }


    /**
     * A tab index of -1 hides a pad's hint; showLessonStep and the listening states clear every
     * pad first so hints from an earlier step never remain.
     */
    public final void clearPadTabs() {
        for (LessonPadButton padButton : padButtons) {
            padButton.setTabIndex(-1);
        }
    }

    /**
     * Sets the lesson title and styles the pads from the controller's configs, touching only the
     * first min(12, configs) pads; with 8 configs, pads 8 to 11 keep whatever index, background
     * and enabled state they already had.
     */
    public final void bindPads() {
        titleView.setText(ScoreUtils.getLessonTitle(this, controller.lessonIndex));
        PadConfig[] paths = controller.padConfigs;
        // One tab drawable instance is shared by all pads.
        Drawable tabDrawable = ContextCompat.getDrawable(this, R.drawable.tab);
        for (int i = 0; i < padButtons.length && i < paths.length; i++) {
            PadConfig padConfig = paths[i];
            // The colour is parsed for every config, including pads that end up disabled; a
            // missing colour falls back to the default key colour.
            KeyColor keyColor = KeyColorParser.parse(padConfig.color);
            LessonPadButton padButton = padButtons[i];
            padButton.setIndex(i);
            padButton.setEnabled(padConfig.enabled);
            // A config that is not enabled disables the pad and shows pad_empty, but it still gets
            // the click image and tab drawable.
            padButton.setBackgroundResource(padConfig.enabled ? keyColor.getBackground() : R.drawable.pad_empty);
            padButton.setClickDrawableResource(keyColor.getClickImage());
            padButton.setTabDrawable(tabDrawable);
        }
    }

    /**
     * Draws hints for one step. Any non-zero mode tags every pad of the step, and mode values with
     * the 2 bit set also flash them. Mode 0 tags only pads not yet in hitIndices: padIndices
     * {1,4,7} with hitIndices {4} tags pads 1 and 7. A null step leaves all hints cleared.
     */
    public final void showLessonStep(LessonStep step, int mode) {
        clearPadTabs();
        if (step == null) {
            return;
        }
        int[] padIndices = step.padIndices;
        if (mode != 0) {
            for (int padIndex : padIndices) {
                // Indices outside 0..11 are skipped rather than indexing past the array.
                if (padIndex < 0 || padIndex >= padButtons.length) {
                    continue;
                }
                // Bit 2 of the mode also triggers the pad's highlight effect
                if ((mode & 2) != 0) {
                    padButtons[padIndex].flash();
                }
                padButtons[padIndex].setTabIndex(padIndex);
            }
        } else {
            for (int padIndex : padIndices) {
                if (padIndex < 0 || padIndex >= padButtons.length) {
                    continue;
                }
                if (!step.hitIndices.contains(padIndex)) {
                    padButtons[padIndex].setTabIndex(padIndex);
                }
            }
        }
    }

    @Override
    public final void onPadButtonClick(PadButtonBase padButton) {
        AudioEngine.getInstance().release();
        AudioEngine.getInstance().reset();
        LessonController lessonController = controller;
        int index = padButton.getIndex();
        int state = lessonController.state;
        // Pad hits are ignored while listening (2) or in state 3
        if (state != 2 && state != 3) {
            PlayTracker tracker = lessonController.playTracker;
            if (state == 0) {
                // The first hit starts a play session
                lessonController.state = 1;
                lessonController.startTime = System.currentTimeMillis();
                // Starting play cancels any pending listen playback and zeroes the tracker's
                // counters. The tracker is then scheduled to run once after its duration, so that
                // timer measures from this first hit.
                ListenPlayer listenPlayer = lessonController.listenPlayer;
                listenPlayer.steps.clear();
                listenPlayer.handler.removeCallbacks(listenPlayer);
                tracker.startTime = System.currentTimeMillis();
                tracker.missCount = 0;
                tracker.hitCount = 0;
                tracker.elapsed = 0;
                Handler handler = tracker.handler;
                handler.removeCallbacks(tracker);
                handler.postDelayed(tracker, tracker.duration);
                lessonController.onStateChanged(lessonController.state);
            }
            // A hit counts as a miss when the tracker has no current step (empty list or past the
            // last step) or when the pad is not one of that step's pads.
            ArrayList steps = tracker.steps;
            if (!CollectionUtils.isIndexOutOfBounds(tracker.stepIndex, steps)) {
                LessonStep step = (LessonStep) steps.get(tracker.stepIndex);
                int[] padIndices = step.padIndices;
                boolean matched = false;
                for (int padIndex : padIndices) {
                    if (index == padIndex) {
                        HashSet<Integer> hitIndices = step.hitIndices;
                        // hitIndices is a set, so hitting an already-hit pad again raises hitCount
                        // but not the set size. For step {2,5}, hitting 2 gives size 1 and the
                        // step stays current; hitting 5 gives size 2, stepIndex advances and the
                        // next step (or null after the last) is reported.
                        hitIndices.add(index);
                        tracker.hitCount++;
                        // All pads of this step were hit: move on to the next step
                        if (hitIndices.size() == step.padIndices.length) {
                            if (!CollectionUtils.isIndexOutOfBounds(++tracker.stepIndex, steps)) {
                                step = (LessonStep) steps.get(tracker.stepIndex);
                            } else {
                                step = null;
                            }
                        }
                        // elapsed is measured from the tracker's startTime, which was set when
                        // play began.
                        tracker.elapsed = (int) (System.currentTimeMillis() - tracker.startTime);
                        LessonController trackerController = tracker.controller;
                        if (trackerController != null) {
                            // The controller is told on every matching hit, and receives the same
                            // step again when that step is not yet complete.
                            trackerController.onStepChanged(step, 0);
                        }
                        matched = true;
                        break;
                    }
                }
                if (!matched) {
                    tracker.missCount++;
                }
            } else {
                tracker.missCount++;
            }
            // The sample plays for any pad that has a config with a sampler item, regardless of
            // scoring; pads beyond the configs array stay silent.
            if (index >= 0) {
                PadConfig[] padConfigs = lessonController.padConfigs;
                if (index < padConfigs.length) {
                    SamplerItem samplerItem = padConfigs[index].samplerItem;
                    if (samplerItem != null) {
                        SoundPlayer.getInstance().play(samplerItem.getPath(), null);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.play:
                controller.play(3);
                break;
            // Listening stops the audio engine, queues an AudioTask on the SoundPlayer executor
            // and switches to state 2. The tracker's steps are cleared and its pending callback is
            // removed, so no scoring timer runs during playback.
            case R.id.listen: {
                AudioEngine.getInstance().release();
                AudioEngine.getInstance().reset();
                LessonController lessonController = controller;
                SoundPlayer audioExecutor = SoundPlayer.getInstance();
                audioExecutor.executor.execute(new AudioTask(audioExecutor));
                lessonController.state = 2;
                lessonController.startTime = System.currentTimeMillis();
                PlayTracker tracker = lessonController.playTracker;
                tracker.steps.clear();
                tracker.handler.removeCallbacks(tracker);
                lessonController.onStateChanged(lessonController.state);
                // Hand the lesson steps to the listen player and start it
                ArrayList lessonSteps = lessonController.steps;
                int tempo = lessonController.tempo;
                ListenPlayer listenPlayer = lessonController.listenPlayer;
                ArrayList playerSteps = listenPlayer.steps;
                playerSteps.clear();
                playerSteps.addAll(lessonSteps);
                listenPlayer.tempo = tempo;
                listenPlayer.currentStep = 0;
                listenPlayer.playedSteps = 0;
                Handler handler = listenPlayer.handler;
                handler.removeCallbacks(listenPlayer);
                // The first step fires after its own delay; with no steps, nothing is scheduled.
                if (!playerSteps.isEmpty()) {
                    handler.postDelayed(listenPlayer, ((LessonStep) playerSteps.get(0)).delay);
                }
                break;
            }
            case R.id.done:
                // The controller is stopped before the screen moves on to DrumPadActivity.
                controller.stop();
                AndroidUtil.start(this, DrumPadActivity.class);
                break;
        }
    }

    /**
     * Maps a controller state to the control bar. Pads are clickable only in states 0 and 1,
     * states 2 and 3 also clear all hints, and only state 3 makes the listen icon shine. Any other
     * value leaves the controls unchanged.
     */
    public final void updateControls(int state) {
        switch (state) {
            case 0:
                progressView.setPlaying(false);
                progressView.setProgress(0);
                listenView.setShine(false);
                listenView.setSelected(false);
                listenText.setText(R.string.listen);
                playIcon.setSelected(true);
                playText.setText(R.string.play);
                setPadsClickable(true);
                break;
            case 1:
                progressView.setPlaying(true);
                progressView.setProgress(0);
                listenView.setShine(false);
                listenView.setSelected(false);
                listenText.setText(R.string.listen);
                playIcon.setSelected(true);
                playText.setText(R.string.playing);
                setPadsClickable(true);
                break;
            case 2:
                progressView.setPlaying(true);
                progressView.setProgress(0);
                listenView.setShine(false);
                listenView.setSelected(true);
                listenText.setText(R.string.listening);
                playIcon.setSelected(false);
                playText.setText(R.string.play);
                clearPadTabs();
                setPadsClickable(false);
                break;
            case 3:
                progressView.setPlaying(false);
                progressView.setProgress(0);
                listenView.setShine(true);
                listenView.setSelected(true);
                listenText.setText(R.string.listen);
                playIcon.setSelected(false);
                playText.setText(R.string.play);
                clearPadTabs();
                setPadsClickable(false);
                break;
        }
    }

    public final void setPadsClickable(boolean clickable) {
        for (LessonPadButton padButton : padButtons) {
            padButton.setClickable(clickable);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11111 && controller != null) {
            if (resultCode == RESULT_OK && data != null) {
                int index = data.getIntExtra("KEY_INDEX", -1);
                controller.select(index);
            } else {
                controller.stop();
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Detaches this instance from the shared controller so the controller stops pointing at a
        // destroyed activity.
        AppManager.getInstance().lessonController.activity = null;
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        // The controller is stopped every time the activity leaves the foreground.
        if (controller != null) {
            controller.stop();
        }
        super.onStop();
    }

    @Override
    public final void setupViews(View contentView, Bundle savedInstanceState) {
        controller = AppManager.getInstance().lessonController;
        // Only a fresh launch selects a lesson from the intent; a recreated activity stops the
        // controller instead of selecting again.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            int defaultIndex = intent == null ? DEFAULT_INDEX : intent.getIntExtra("KEY_INDEX", DEFAULT_INDEX);
            controller.select(defaultIndex);
        } else {
            controller.stop();
        }
        StatusBarUtils.adjustViewHeight(contentView.findViewById(R.id.status_bar_space));
        View titleLayoutView = contentView.findViewById(R.id.title_layout);
        titleView = titleLayoutView.findViewById(R.id.title);
        TextView subTitle = titleLayoutView.findViewById(R.id.subtitle);
        subTitle.setText(AppManager.getInstance().getCurrentProject().getName());
        titleLayoutView.findViewById(R.id.menu_back).setOnClickListener(this);
        titleLayoutView.findViewById(R.id.done).setOnClickListener(this);
        View controlLayout = contentView.findViewById(R.id.control_layout);
        View listenLayout = controlLayout.findViewById(R.id.listen);
        View playLayout = controlLayout.findViewById(R.id.play);
        View sceneLayout = controlLayout.findViewById(R.id.scene);
        listenLayout.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        sceneLayout.setOnClickListener(this);
        // The scene button receives the listener but stays disabled, and onClick has no case for
        // it; its icon only shows whether the controller is on Scene B.
        sceneLayout.setEnabled(false);
        listenView = listenLayout.findViewById(R.id.listen_icon);
        listenText = listenLayout.findViewById(R.id.listen_text);
        playIcon = playLayout.findViewById(R.id.play_icon);
        playText = playLayout.findViewById(R.id.play_text);
        ImageView sceneView = sceneLayout.findViewById(R.id.scene_icon);
        sceneView.setSelected(controller.scene == Scene.B);
        progressView = contentView.findViewById(R.id.progress);
        progressView.setCallback(this);
        DrumPadLayout drumPadLayout = contentView.findViewById(R.id.drumpad_layout_12);
        // Slot order follows pad_1..pad_12, so padButtons[i] and padConfigs[i] refer to the same
        // pad.
        padButtons[0] = drumPadLayout.findViewById(R.id.pad_1);
        padButtons[1] = drumPadLayout.findViewById(R.id.pad_2);
        padButtons[2] = drumPadLayout.findViewById(R.id.pad_3);
        padButtons[3] = drumPadLayout.findViewById(R.id.pad_4);
        padButtons[4] = drumPadLayout.findViewById(R.id.pad_5);
        padButtons[5] = drumPadLayout.findViewById(R.id.pad_6);
        padButtons[6] = drumPadLayout.findViewById(R.id.pad_7);
        padButtons[7] = drumPadLayout.findViewById(R.id.pad_8);
        padButtons[8] = drumPadLayout.findViewById(R.id.pad_9);
        padButtons[9] = drumPadLayout.findViewById(R.id.pad_10);
        padButtons[10] = drumPadLayout.findViewById(R.id.pad_11);
        padButtons[11] = drumPadLayout.findViewById(R.id.pad_12);
        drumPadLayout.setOnPadButtonClickListener(this);
        // Pads are bound and the controls are set for the current state before any step hints are
        // drawn.
        bindPads();
        updateControls(controller.state);
        int state = controller.state;
        if (state == 0 || state == 1) {
            // Show the hints of the step the tracker is currently waiting for
            LessonStep step = null;
            if (state != 2) {
                PlayTracker tracker = controller.playTracker;
                ArrayList steps = tracker.steps;
                if (!CollectionUtils.isIndexOutOfBounds(tracker.stepIndex, steps)) {
                    step = (LessonStep) steps.get(tracker.stepIndex);
                }
            }
            // Mode 1 tags all pads of the step without flashing them; when no step remains, the
            // null step just leaves the hints cleared.
            showLessonStep(step, 1);
        }
        // Attached last, once every view field and pad has been set.
        controller.activity = this;
    }
}
