/*
 * Builds one deck's tool strip and pitch column and binds them to the player at track index 0 for
 * the left side or 1 for the right. That player supplies the loop controller, cue manager and
 * effects manager that the buttons drive. Loop and cue events recolor their buttons and are passed
 * on to the loop and cues sub-panels once those exist. Clicking a tool button selects it, switches
 * the rotate panel's attachment off and attaches one sub-panel, built on first use inside the
 * shared container. The pitch slider writes value 0 of effect slot 4 and echoes the resulting gain
 * to the waveform and album views. release() undoes the listener registrations made here and in
 * the sub-panels.
 */
package app.mixer.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;

import app.audio.fx.AudioEffect;
import app.audio.fx.TempoEffect;
import app.playback.CueManager;
import app.playback.CuePoint;
import app.playback.LoopController;
import app.playback.LoopState;
import res.DrawableLoader;
import app.sound.EffectsManager;
import app.sound.PitchSettings;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.ui.VibrationHelper;
import app.util.BitUtils;

import java.util.ArrayList;

public final class DeckPanel extends PanelBase<MainActivity> implements View.OnClickListener, LoopController.LoopListener, CueManager.CueListener, CustomSeekBar.SeekBarListener {
    public final CueManager cueModel;
    public final TextView cuesButton;
    /**
     * Stays null until the cues button is first clicked, then is reused; every other use checks
     * for null first.
     */
    public CuesPanel cuesPanel;
    public final TextView eqButton;
    public ExtendedEqPanel eqPanel;
    public final EffectsManager effectModel;
    public final TextView fxButton;
    public FxPanel fxPanel;
    public final TextView loopButton;
    public LoopPanel loopPanel;
    public final LoopController playbackController;
    /**
     * Parent for the rotate panel and for every sub-panel this class builds, so they all share one
     * slot on screen.
     */
    public final ViewGroup panelContainer;
    public final CustomSeekBar pitchSeekBar;
    public final ImageView pitchToggle;
    public final ImageView resetButton;
    public final ImageView sampleButton;
    public SamplesPanel samplePanel;
    public final RotatePanel rotatePanel;
    /**
     * Color for buttons whose feature is idle; themeColor marks active ones and is chosen per
     * side.
     */
    public final int primaryColor;
    public final int themeColor;

    /**
     * frameLayout holds this side's tool and pitch layouts, while buttonBar and loopBar hold the
     * tool buttons. The views are looked up by left/right id pairs so one class serves both decks.
     */
    public DeckPanel(final MainActivity activity, FrameLayout frameLayout, boolean left, View buttonBar, View loopBar) {
        super(activity, frameLayout, frameLayout.findViewById(left ? R.id.activity_tool_layout_left : R.id.activity_tool_layout_right), left);
        this.panelContainer = (ViewGroup) this.view.findViewById(left ? R.id.container_child_left : R.id.container_child_right);
        this.rotatePanel = new RotatePanel(activity, this.panelContainer, left);
        this.primaryColor = activity.getResources().getColor(R.color.primary_color);
        this.themeColor = activity.getResources().getColor(this.left ? R.color.theme_color_left : R.color.theme_color_right);
        // Track 0 feeds the left deck and track 1 the right, the same mapping FxPanel and
        // LoopPanel use.
        PlayerController player = RecordManager.getInstance().getTrack(!left ? 1 : 0);
        this.playbackController = player.fxController;
        // Registered for the life of the panel; release() removes this listener and the cue
        // listener added below.
        this.playbackController.listeners.add(this);
        this.cueModel = player.pitchController;
        this.cueModel.addListener(this);
        this.effectModel = player.effects;
        View bar = buttonBar.findViewById(this.left ? R.id.bottom_layout_left : R.id.bottom_layout_right);
        this.eqButton = (TextView) buttonBar.findViewById(this.left ? R.id.btn_eq_left : R.id.btn_eq_right);
        this.fxButton = (TextView) buttonBar.findViewById(this.left ? R.id.btn_fx_left : R.id.btn_fx_right);
        this.sampleButton = (ImageView) bar.findViewById(R.id.sample);
        this.cuesButton = (TextView) buttonBar.findViewById(this.left ? R.id.btn_cues_left : R.id.btn_cues_right);
        this.loopButton = (TextView) loopBar.findViewById(this.left ? R.id.btn_loop_left : R.id.btn_loop_right);
        this.eqButton.setOnClickListener(this);
        this.fxButton.setOnClickListener(this);
        this.cuesButton.setOnClickListener(this);
        this.loopButton.setOnClickListener(this);
        this.sampleButton.setOnClickListener(this);
        View pitchContainer = frameLayout.findViewById(this.left ? R.id.pitch_layout_left : R.id.pitch_layout_right);
        // Only the tempo label for this side stays visible; the other keeps its space as INVISIBLE
        // instead of GONE.
        pitchContainer.findViewById(R.id.tempo_text_left).setVisibility(left ? View.VISIBLE : View.INVISIBLE);
        pitchContainer.findViewById(R.id.tempo_text_right).setVisibility(!left ? View.VISIBLE : View.INVISIBLE);
        this.pitchToggle = (ImageView) pitchContainer.findViewById(R.id.pitch_toggle);
        this.resetButton = (ImageView) pitchContainer.findViewById(R.id.reset);
        this.pitchToggle.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.pitchSeekBar = (CustomSeekBar) pitchContainer.findViewById(R.id.seekbar_pitch);
        // The slider's display bounds are range × 12 steps on each side, with at least one step. A
        // range of 0.5 gives −6..+6, while 0.05 gives int 0 and is raised to −1..+1.
        float range = PitchSettings.getInstance().pitchRange;
        int steps = (int) (range * 12.0f);
        int maxSteps = steps > 0 ? steps : 1;
        this.pitchSeekBar.displayMin = -maxSteps;
        this.pitchSeekBar.displayMax = maxSteps;
        this.pitchSeekBar.setOnSeekBarChangeListener(this);
        View syncButton = pitchContainer.findViewById(R.id.sync);
        syncButton.setOnClickListener(this);
        // The layout defaults suit the left deck, so only the right deck has its tints, progress
        // colors, thumb and sync background replaced.
        if (!this.left) {
            ImageViewCompat.setImageTintList(this.pitchToggle, activity.getResources().getColorStateList(R.color.pitch_text_color_selector_right));
            ImageViewCompat.setImageTintList(this.resetButton, activity.getResources().getColorStateList(R.color.pitch_text_color_selector_right));
            CustomSeekBar seekBar = this.pitchSeekBar;
            int themeColorRight = activity.getResources().getColor(R.color.theme_color_right);
            seekBar.setProgressColorRightTop(themeColorRight);
            seekBar.setProgressColorLeftBottom(themeColorRight);
            this.pitchSeekBar.setThumbDrawable(DrawableLoader.getDrawable(activity, R.drawable.seekbar_thumb_sound_selector_right));
            syncButton.setBackground(activity.getResources().getDrawable(R.drawable.tool_button_bg_selector_right));
        }
        // Runs the listener callbacks once by hand so the loop and cues buttons and the slider
        // show the current state before any event arrives.
        onLoopChanged(player.sessionId, this.playbackController.loopState);
        onCuesChanged(this.cueModel, this.cueModel.presets, this.cueModel.zeroCue);
        refreshPitch();
    }

    /**
     * Converts a slider fraction to a playback gain with TempoEffect.easeGain. It pushes that gain
     * to this side's waveform, skipped while MainActivity has no deck panel for the side, and
     * always to the album view as its bpm ratio.
     */
    public final void applyTempo(float tempoValue) {
        float easeGain = TempoEffect.easeGain(tempoValue);
        if (this.left) {
            PlayerPanel playerPanel = this.activity.leftDeckPanel;
            if (playerPanel != null) {
                playerPanel.waveView.setTempo(easeGain);
            }
        } else {
            PlayerPanel playerPanel2 = this.activity.rightDeckPanel;
            if (playerPanel2 != null) {
                playerPanel2.waveView.setTempo(easeGain);
            }
        }
        this.rotatePanel.albumView.setBpmRatio(easeGain);
    }

    /**
     * Reloads the pitch UI from effect slot 4: value 0 is the tempo fraction and value 1 the
     * on/off flag, set by the pitch toggle in onClick. Any flag not nearly 0 counts as on. With
     * getMax() = 1000, a stored 0.5 puts the slider at 500.
     */
    public final void refreshPitch() {
        float[] values = this.effectModel.getValues(4);
        this.pitchToggle.setSelected(!BitUtils.nearlyEqual(values[1], 0.0f));
        this.pitchSeekBar.setProgress((int) (values[0] * this.pitchSeekBar.getMax()));
        applyTempo(values[0]);
    }

    public final void setBpm(float bpm) {
        this.rotatePanel.albumView.setBpm(bpm);
    }

    public final void markBpmNotReady() {
        this.rotatePanel.albumView.setBpmReady(false);
    }

    /**
     * Converts the stored rotation period for the rotate panel's side to milliseconds. A 1.2 s
     * period gives 1200, and 0 or less falls back to 2500.
     */
    public final void updateRotateDuration() {
        RotatePanel rotatePanel = this.rotatePanel;
        float seconds = AppPreferences.getInstance().getRotatePeriod(rotatePanel.left);
        // fall back to 2.5 s per turn when no beat length is known
        int duration = (int) ((seconds <= 0.0f ? 2.5f : seconds) * 1000.0f);
        rotatePanel.albumView.setRotateDuration(duration);
    }

    /**
     * Both sub-panels register their own listeners when created, so they are unregistered here as
     * well. Null checks cover sub-panels never opened.
     */
    public final void release() {
        this.playbackController.listeners.remove(this);
        this.cueModel.listeners.remove(this);
        LoopPanel loopPanel = this.loopPanel;
        if (loopPanel != null) {
            loopPanel.loopController.listeners.remove(loopPanel);
        }
        CuesPanel cuesPanel = this.cuesPanel;
        if (cuesPanel != null) {
            cuesPanel.model.listeners.remove(cuesPanel);
        }
    }

    /**
     * The reset button reflects BitUtils.isSet(mask, 2) and the FX button reflects
     * BitUtils.isSet(mask, 1). The EQ button lights if either mask bit worth 4 or 8 is set: mask 8
     * colors EQ in the theme color, mask 0 leaves it in the primary color.
     */
    public final void updateFxColors(EffectsManager effectsManager, int mask) {
        this.resetButton.setSelected(BitUtils.isSet(mask, 2));
        this.fxButton.setTextColor(BitUtils.isSet(mask, 1) ? this.themeColor : this.primaryColor);
        this.eqButton.setTextColor((mask & 12) != 0 ? this.themeColor : this.primaryColor);
    }

    /**
     * Pushes the effects model's current state into the EQ and FX panels if they have been built;
     * panels never opened load their state when constructed.
     */
    public final void syncFx(EffectsManager effectsManager) {
        ExtendedEqPanel extendedEqPanel = this.eqPanel;
        if (extendedEqPanel != null) {
            EffectsManager eqModel = extendedEqPanel.eqModel;
            // The first three values of effect 1 go to the sliders in reverse order (value 2 to
            // seekBar1, value 0 to seekBar3). Value 0 of effect 2 drives seekBar4, each scaled by
            // that slider's max.
            float[] values = eqModel.getValues(1);
            extendedEqPanel.seekBar1.setProgress((int) (values[2] * extendedEqPanel.seekBar1.getMax()));
            extendedEqPanel.seekBar2.setProgress((int) (values[1] * extendedEqPanel.seekBar2.getMax()));
            extendedEqPanel.seekBar3.setProgress((int) (values[0] * extendedEqPanel.seekBar3.getMax()));
            extendedEqPanel.seekBar4.setProgress((int) (eqModel.getValues(2)[0] * extendedEqPanel.seekBar4.getMax()));
        }
        FxPanel fxPanel = this.fxPanel;
        if (fxPanel != null) {
            EffectsManager fxModel = fxPanel.fxModel;
            fxPanel.lockButton.setSelected(fxModel.prefs.getBoolean("enable_fx", false));
            fxPanel.board.setLocked(fxPanel.lockButton.isSelected());
            // Finds the saved effect type's position among the sorted keys. If the type is not in
            // the map, the previous selectedIndex is kept.
            int savedType = fxModel.prefs.getInt("select_fx_effect_type", 5);
            for (int index = 0; index < fxPanel.effectNames.size(); index++) {
                if (fxPanel.effectNames.keyAt(index) == savedType) {
                    fxPanel.selectedIndex = index;
                    break;
                }
            }
            // false keeps this refresh from writing the type back or re-selecting it on the model.
            fxPanel.showEffect(false);
        }
    }

    @Override
    public final void onLoopChanged(int deck, LoopState loopState) {
        int i;
        TextView textView = this.loopButton;
        if (loopState.looping) {
            i = this.themeColor;
        } else {
            i = this.primaryColor;
        }
        textView.setTextColor(i);
        LoopPanel loopPanel = this.loopPanel;
        if (loopPanel != null) {
            loopPanel.onLoopChanged(deck, loopState);
        }
    }

    @Override
    public final void onCuesChanged(CueManager manager, ArrayList presets, CuePoint current) {
        boolean anySet = false;
        for (CuePoint cues : this.cueModel.presets) {
            if (cues.time >= 0) {
                anySet = true;
                break;
            }
        }
        int anySetColor = anySet ? this.themeColor : this.primaryColor;
        this.cuesButton.setTextColor(anySetColor);
        CuesPanel cuesPanel = this.cuesPanel;
        if (cuesPanel != null) {
            cuesPanel.onCuesChanged(manager, presets, current);
        }
    }

    @Override
    public final void onStartTrackingTouch() {
    }

    @Override
    public final void onStopTrackingTouch() {
    }

    @Override
    public final void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress 250 on a slider with max 1000 gives 0.25, which applyTempo then turns into
            // a gain.
            float f = progress / ((float) seekBar.getMax());
            applyTempo(f);
            this.effectModel.setValue(4, f, 0);
            VibrationHelper.getInstance().vibrate();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        EffectsManager effects = this.effectModel;
        if (id == R.id.pitch_toggle) {
            this.pitchToggle.setSelected(!this.pitchToggle.isSelected());
            // Value 1 of slot 4 stores the toggle as exactly 1.0 or 0.0.
            effects.setValue(4, this.pitchToggle.isSelected() ? 1.0f : 0.0f, 1);
            return;
        }
        if (id == R.id.reset) {
            // Only the tempo value (index 0) goes back to its default, and the values are saved
            // only when they differ. The UI is refreshed in both cases.
            AudioEffect effect = effects.getEffect(4);
            float[] defaults = effect.getDefaults();
            float[] values = effect.getValues();
            float defaultTempo = defaults[0];
            if (defaultTempo != values[0]) {
                values[0] = defaultTempo;
                effects.saveValues(4, values);
            }
            refreshPitch();
            return;
        }
        if (id == R.id.sync) {
            // The partner deck is (index + 1) % 2, so 0 pairs with 1 and 1 with 0. Both decks need
            // a current item with a positive bpm, otherwise nothing changes.
            int index = effects.sessionId;
            int otherIndex = (index + 1) % 2;
            PlayerController player = RecordManager.getInstance().getTrack(index);
            PlayerController other = RecordManager.getInstance().getTrack(otherIndex);
            float bpm = player.getCurrentItem() != null ? player.getCurrentItem().bpm : 0.0f;
            float otherBpm = other.getCurrentItem() != null ? other.getCurrentItem().bpm : 0.0f;
            // match this deck's tempo to the other deck's effective bpm
            if (!(bpm <= 0.0f) && !(otherBpm <= 0.0f)) {
                // The target gain is the other deck's gain × otherBpm / bpm. With the other deck
                // at gain 1.0 and 128 bpm and this deck at 120 bpm, the target is 128/120 ≈ 1.067,
                // which inverseEaseGain turns back into a slider fraction.
                effects.setValue(4, TempoEffect.inverseEaseGain(TempoEffect.easeGain(other.effects.getValues(4)[0]) * otherBpm / bpm), 0);
                refreshPitch();
            }
            return;
        }
        // Clicking the already selected tool button clears its selection and switches the rotate
        // panel's attachment back on.
        if (view.isSelected()) {
            view.setSelected(false);
            this.rotatePanel.updateAttachment(true, true);
            return;
        }
        // Exactly one of the five tool buttons ends up selected: the clicked one.
        this.sampleButton.setSelected(view == this.sampleButton);
        this.cuesButton.setSelected(view == this.cuesButton);
        this.eqButton.setSelected(view == this.eqButton);
        this.fxButton.setSelected(view == this.fxButton);
        this.loopButton.setSelected(view == this.loopButton);
        this.rotatePanel.updateAttachment(false, true);
        PanelBase<?> panel;
        if (view == this.cuesButton) {
            if (this.cuesPanel == null) {
                this.cuesPanel = new CuesPanel(this.activity, this.panelContainer, this.left);
            }
            panel = this.cuesPanel;
        } else if (view == this.eqButton) {
            // The EQ and FX choices first attach this panel's own view when it is not under its
            // container; the cues, loop and sample choices skip this step.
            if (this.view.getParent() != this.container) {
                updateAttachment(true, true);
            }
            if (this.eqPanel == null) {
                this.eqPanel = new ExtendedEqPanel(this.activity, this.panelContainer, this.left);
            }
            panel = this.eqPanel;
        } else if (view == this.fxButton) {
            if (this.view.getParent() != this.container) {
                updateAttachment(true, true);
            }
            if (this.fxPanel == null) {
                this.fxPanel = new FxPanel(this.activity, this.panelContainer, this.left);
            }
            panel = this.fxPanel;
        } else if (view == this.loopButton) {
            if (this.loopPanel == null) {
                this.loopPanel = new LoopPanel(this.activity, this.panelContainer, this.left);
            }
            panel = this.loopPanel;
        } else {
            if (view != this.sampleButton) {
                return;
            }
            if (this.samplePanel == null) {
                this.samplePanel = new SamplesPanel(this.activity, this.panelContainer, this.left);
            }
            panel = this.samplePanel;
        }
        // Attaches the chosen sub-panel, whether it was just built or reused.
        panel.updateAttachment(true, true);
    }
}
