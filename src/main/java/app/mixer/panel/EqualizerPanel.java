/*
 * Drives the ten-band equalizer of one deck. It builds a preset list, keeps the band sliders and
 * their labels in step with the current preset, and pushes values to the deck's EffectsManager.
 * Each preset is a SampleBuffer with one 0..1 slider value per band in samples. The code treats
 * start 0 as the custom entry and passes count to setText as a string resource. Index 0 is the
 * editable custom preset: a drag copies the current preset into it and edits it there, so slider
 * moves never change the built-ins. setPreset redraws every band for a new preset and is used by
 * the constructor, refresh and the reset button.
 */
package app.mixer.panel;

import androidx.core.content.res.ResourcesCompat;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.view.CustomSeekBar;

import app.audio.fx.AudioEffect;
import app.audio.fx.PeakEqEffect;
import app.audiomenu.SelectionPopup;
import app.gift2.GiftFilter;
import app.headset.util.CollectionUtils;
import app.headset.util.ViewUtils;
import app.sound.EffectsManager;
import app.sound.RecordManager;
import app.util.AppUtils;
import app.ui.VibrationHelper;

import audio.wave.SampleBuffer;

import tools.BitUtils;

import action.ActionRunnable;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Per-deck EQ panel (10 bands).
 * Contains: 10 band sliders, preset selector popup,
 *           power toggle, reset button.
 * Hosted by EqualizerPage; one instance per deck (left/right).
 */
public final class EqualizerPanel extends GiftFilter implements View.OnClickListener, CustomSeekBar.SeekBarListener {

    /**
     * View ids of the ten band slots. Position i becomes the holder's index, the slot in every
     * preset's samples and the entry of PeakEqEffect.bandFrequencies it labels.
     */
    public static final int[] bandIds = new int[]{
            R.id.item_1,
            R.id.item_2,
            R.id.item_3,
            R.id.item_4,
            R.id.item_5,
            R.id.item_6,
            R.id.item_7,
            R.id.item_8,
            R.id.item_9,
            R.id.item_10
    };

    public final ArrayList bandViews;
    public final ImageView backButton;
    public final View root;
    public final View bandLayout;
    public final TextView presetNameView;
    /**
     * Presets in popup order: 0 custom, 1 flat, then the seventeen other built-ins, nineteen in
     * all.
     */
    public final ArrayList presets;
    public final ImageView switchView;
    public final EffectsManager equalizer;
    public final EqualizerPage host;
    /**
     * The preset the sliders show; onProgressChanged swaps it for presets.get(0) on the first drag
     * away from a built-in.
     */
    public SampleBuffer currentPreset;

    public EqualizerPanel(View mainLayout, MainActivity activity, EqualizerPage host, boolean left) {
        super(activity, left);

        this.host = host;
        this.root = mainLayout;

        // The right panel edits track 1 and the left panel track 0; effect 0 of this manager is
        // the one this panel reads, enables and writes.
        equalizer = RecordManager.getInstance().getTrack(!left ? 1 : 0).effects;

        ArrayList palettes = new ArrayList();
        // builtinIds is set to palettes.size() before each add, so it equals the index the new
        // entry takes: 0 for custom, 1 for flat, 18 for techno.
        int builtinIds = palettes.size();
        AudioEffect eq = equalizer.getEffect(0);
        // parseValues gets the string stored under "values_custom_eq" (null if none) and the
        // effect's defaults, and the custom entry is built from that array. Both hold the effect's
        // 0..1 values, as the page saves them, so they are used as they are.
        String presetName = equalizer.prefs.getString("values_custom_eq", null);
        float[] defaults = eq.getDefaults();
        EffectsManager.parseValues(presetName, defaults);
        palettes.add(new SampleBuffer(defaults, builtinIds, R.string.equalizer_custom));
        builtinIds = palettes.size();
        // Built-in curves are given as signed per-band gains and turned into slider values by
        // AppUtils.createNormalizedPalette; flat is all zeros.
        palettes.add(AppUtils.createNormalizedPalette(new float[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, builtinIds, R.string.equalizer_flat));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{0, 0, 0, 0, 0, -4.5f, -4.5f, -4.5f, -4.5f, -5.5f}, builtinIds, R.string.equalizer_classical));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{0, 0, 4.75f, 3.20f, 3.20f, 3.20f, 1.90f, 0, 0, 0}, builtinIds, R.string.equalizer_club));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{5.80f, 4.40f, 1.30f, 0, 0, -3.40f, -4.34f, -4.34f, 0, 0}, builtinIds, R.string.equalizer_pure_dance));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{-4.80f, 5.80f, 5.80f, 3.40f, 1.0f, -2.40f, -4.70f, -6.20f, -6.60f, -6.60f}, builtinIds, R.string.equalizer_bass));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{4.3f, 3.4f, 0, -4.3f, -2.8f, 1, 4.8f, 6.5f, 7.2f, 7.2f}, builtinIds, R.string.equalizer_bass_treble));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{-5.7f, -5.7f, -5.7f, -2.7f, 1.7f, 6.7f, 9.5f, 9.5f, 9.5f, 10f}, builtinIds, R.string.equalizer_treble));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{2.8f, 6.4f, 3.4f, -1.9f, -1.3f, 1.1f, 3f, 5.8f, 7.6f, 8.6f}, builtinIds, R.string.equalizer_headphones));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{6.1f, 6.1f, 3.4f, 3.4f, 0, -2.9f, -2.9f, -2.9f, 0, 0}, builtinIds, R.string.equalizer_large_hall));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{-3, 0, 2.3f, 3.4f, 3.4f, 3.4f, 2.4f, 1.4f, 1.4f, 1.4f}, builtinIds, R.string.equalizer_live));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{4.4f, 4.4f, 0, 0, 0, 0, 0, 0, 4.4f, 4.4f}, builtinIds, R.string.equalizer_party));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{1, 3, 4.3f, 4.8f, 2.4f, 0, -1.4f, -1.4f, -1, -1}, builtinIds, R.string.equalizer_pop));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{0, 0, 0, -3.4f, 0, 3.8f, 3.8f, 0, 0, 0}, builtinIds, R.string.equalizer_reggae));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{4.8f, 2.7f, -3.4f, -4.8f, -1.9f, 2.4f, 5.3f, 6.5f, 6.5f, 6.5f}, builtinIds, R.string.equalizer_rock));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{-1.4f, -2.8f, -2.4f, 0, 2.5f, 3.3f, 5.3f, 5.8f, 5.7f, 5.4f}, builtinIds, R.string.equalizer_ska));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{2.7f, 1, 0, 1.4f, 0, 2.3f, 4.8f, 5.7f, 6.5f, 7.1f}, builtinIds, R.string.equalizer_soft));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{2.3f, 2.3f, 1.3f, 0, -2.4f, -3.4f, -1.8f, 0, 1.5f, 5.3f}, builtinIds, R.string.equalizer_soft_rock));
        builtinIds = palettes.size();
        palettes.add(AppUtils.createNormalizedPalette(new float[]{4.7f, 3.4f, 0, -3.4f, -3, 0, 4.8f, 5.7f, 5.7f, 5.3f}, builtinIds, R.string.equalizer_techno));
        presets = palettes;

        root.findViewById(R.id.reset).setOnClickListener(this);
        root.findViewById(R.id.eq_effect_layout).setOnClickListener(this);
        backButton = root.findViewById(R.id.back);
        presetNameView = root.findViewById(R.id.eq_effect_name);
        switchView = root.findViewById(R.id.eq_switch);
        // The power switch mirrors whether effect 0 is enabled.
        switchView.setSelected(equalizer.isEnabled(0));
        switchView.setOnClickListener(this);
        // Only the left panel has a back button; the right panel hides it with INVISIBLE, which
        // keeps its layout space.
        if (!left) {
            backButton.setVisibility(View.INVISIBLE);
            switchView.setImageResource(R.drawable.eq_switch_selector_right);
        } else {
            backButton.setOnClickListener(this);
        }

        bandLayout = root.findViewById(R.id.eq_item_layout);
        bandViews = new ArrayList();

        // One holder per band, created before setPreset below because setPreset reads every
        // holder.
        for (int i = 0; i < 10; ++i) {
            View v = bandLayout.findViewById(bandIds[i]);
            bandViews.add(new EqualizerBandHolder(v, i));
        }
        // Restores the saved preset index, defaulting to 1 (flat). The modulo keeps it in range,
        // so a stored 20 with 19 presets gives 1. applyNow is false, so nothing is written to the
        // engine here.
        setPreset((SampleBuffer) presets.get(equalizer.prefs.getInt("index_eq", 1) % presets.size()), false);
        // Enables or disables the panel's views to match the switch.
        ViewUtils.setEnabledRecursive(this.root, switchView.isSelected(), new ActionRunnable(this, 6));
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onStartTrackingTouch() {
    }

    /**
     * Handles a drag on one band, and ignores progress changes not flagged fromUser. The position
     * becomes a 0..1 value; for example, progress 75 of max 100 gives 0.75.
     */
    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float softValue = (float) progress / seekBar.getMax();
            // A built-in is never edited in place. The first drag away from one copies all its
            // band values into the custom preset, so the other bands keep their positions, and the
            // name switches to custom.
            boolean emptyPreset = currentPreset.start == 0 ? true : false;
            if (!emptyPreset) {
                SampleBuffer previous = currentPreset;
                currentPreset = (SampleBuffer) presets.get(0);
                System.arraycopy(previous.samples, 0, currentPreset.samples, 0, Math.min(previous.samples.length, currentPreset.samples.length));
                int count = currentPreset.count;
                presetNameView.setText(count);
            }

            // The band index comes from the tag each EqualizerBandHolder put on its slider.
            int index = (Integer) seekBar.getTag(R.id.seek_bar_index);
            currentPreset.samples[index] = softValue;

            // The whole preset is pushed on each change, not just the moved band.
            equalizer.applyCustomEq(currentPreset);

            // The label uses the same -12 to 12 mapping as setPreset, so both paths show the same
            // number.
            if (!CollectionUtils.isIndexOutOfBounds(index, bandViews)) {
                int valueDB = BitUtils.mapToRange(-12, softValue, 12);
                EqualizerBandHolder bandView = (EqualizerBandHolder) bandViews.get(index);
                bandView.valueView.setText(String.valueOf(valueDB));
            }

            VibrationHelper.getInstance().vibrate();
        }
    }


    /**
     * Dispatches by view id among the preset row, power switch, reset button and back button.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        int elementId = id;
        switch (elementId) {
            case R.id.eq_effect_layout: {
                // The popup height is the band area's height plus the top-margin and padding
                // dimensions; for example, 300 + 20 + 16 pixels gives 336. The current preset's
                // start is passed as the selected entry.
                float layoutHeight = bandLayout.getHeight();
                Object baseActivity = anchor;
                float x = ((MainActivity) ((BaseActivity) baseActivity)).getResources().getDimension(R.dimen.eq_seekbar_item_layout_margin_top);
                float heightWithMargin = x + layoutHeight;
                float f = ((BaseActivity) baseActivity).getResources().getDimension(R.dimen.eq_layout_padding_2);
                int popupHeight = (int) (f + heightWithMargin);

                SelectionPopup popup = new SelectionPopup((BaseDJMusicActivity) ((BaseActivity) baseActivity), this, presets, v.getWidth(), popupHeight, currentPreset.start);
                popup.show2(v);
                break;
            }
            case R.id.eq_switch:
                // The switch state, the views' enabled state and effect 0's enabled flag are
                // changed together, so the three stay in step.
                boolean isSoundEffectOn = !v.isSelected();
                v.setSelected(isSoundEffectOn);
                ViewUtils.setEnabledRecursive(root, isSoundEffectOn, new ActionRunnable(this, 6));
                equalizer.setEnabled(0, isSoundEffectOn);

                break;
            case R.id.reset:
                // Reset goes to flat (index 1) and applies it. It does nothing if flat is already
                // the current preset object, because setPreset skips an unchanged preset.
                setPreset((SampleBuffer) presets.get(1), true);
                break;
            case R.id.back:
                // Reachable only on the left panel, the only one that registers this listener on
                // the back button.
                host.updateAttachment(false, false);
                break;

        }

    }

    /**
     * Re-syncs the switch and the shown preset from the deck's stored enabled flag and preset
     * index.
     */
    public void refresh(EffectsManager output) {
        EffectsManager notNull = equalizer;
        boolean soundEffectOn = notNull.isEnabled(0);
        ImageView e = switchView;
        e.setSelected(soundEffectOn);
        // Same index lookup as the constructor, with 1 (flat) when nothing is stored; applyNow is
        // false, so only the views change.
        SampleBuffer currentPreset = (SampleBuffer) presets.get(notNull.prefs.getInt("index_eq", 1) % presets.size());
        setPreset(currentPreset, false);
        boolean isSelected = e.isSelected();
        ActionRunnable action = new ActionRunnable(this, 6);
        ViewUtils.setEnabledRecursive(root, isSelected, action);

    }

    /**
     * Sets the name, moves each slider to max × value truncated to int (0.456 of 100 gives 45) and
     * writes each band label. Passing the current object again changes nothing, even with applyNow
     * true; otherwise applyNow also sends the preset to the engine.
     */
    public void setPreset(SampleBuffer preset, boolean applyNow) {
        if (currentPreset != preset) {
            currentPreset = preset;
            int count = currentPreset.count;
            presetNameView.setText(count);

            float value;
            CustomSeekBar seekBar;
            for (Iterator it = bandViews.iterator(); it.hasNext(); ) {
                EqualizerBandHolder e = (EqualizerBandHolder) it.next();
                value = currentPreset.samples[e.index];
                seekBar = e.seekBar;
                seekBar.setProgress((int) (seekBar.getMax() * value));
                int valueDB = BitUtils.mapToRange(-12, value, 12);
                e.valueView.setText(String.valueOf(valueDB));
            }
            if (applyNow) {
                equalizer.applyCustomEq(preset);
            }
        }
    }

    /**
     * Wraps one band slot; its slider reports to the enclosing panel and carries its band index as
     * a tag.
     */
    public final class EqualizerBandHolder {
        public final View root;
        public final int index;
        public final TextView valueView;
        public final CustomSeekBar seekBar;

        public EqualizerBandHolder(View root, int index) {
            this.root = root;
            this.index = index;
            TextView text = root.findViewById(R.id.equalizer_item_value);
            valueView = text;
            seekBar = (CustomSeekBar) root.findViewById(R.id.equalizer_item_seek);
            seekBar.setOnSeekBarChangeListener(EqualizerPanel.this);
            seekBar.setTag(R.id.seek_bar_index, index);
            // When inclusive is false, the slider, thumb and value text take the right-deck
            // colors.
            if (!inclusive) {
                BaseActivity baseActivity = (BaseActivity) anchor;
                int color = baseActivity.getResources().getColor(R.color.theme_color_right);
                seekBar.setProgressColor(color);
                ColorStateList value = baseActivity.getResources().getColorStateList(R.color.eq_text_color_selector_right);
                text.setTextColor(value);
                Resources res = baseActivity.getResources();
                Drawable thumb = ResourcesCompat.getDrawable(res, R.drawable.seekbar_thumb_eq_selector_right, null);
                seekBar.setThumbDrawable(thumb);
            }

            TextView text_ = root.findViewById(R.id.equalizer_item_text);
            // Frequencies below 1000 show as they are, while higher ones use integer division by
            // 1000, so 16000 shows 16K and 1500 shows 1K.
            int identifier = PeakEqEffect.bandFrequencies[index];
            if (identifier < 1000) {
                text_.setText("" + identifier);
            } else {
                text_.setText(identifier / 1000 + "K");
            }

        }
    }

}
