/*
 * Drives one deck's volume strip: an add-music button with a first-use shine, a sound-boost toggle
 * for effect 15, a volume bar and a visualizer pulse. The left panel also gets the settings and EQ
 * buttons. A user drag on the volume bar clamps the value to 0..1 and stores it as deck gain. It
 * multiplies that by the deck's volume and hands the result to the engine's executor. Programmatic
 * changes to the bar or the toggle are ignored.
 */
package app.mixer.panel;

import android.animation.ValueAnimator;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import app.media.PlayerManager;
import app.media.SetVolumeTask;
import app.media.utils.MediaHelper;
import app.sound.EffectsManager;
import app.sound.PlayerController;
import app.sound.RecordManager;
import app.ui.AppPreferences;
import app.ui.VibrationHelper;
import app.util.AppUtils;
import app.dialog.MainSettingsDialog;
import app.gift2.GiftFilter;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.SelectBox;
import com.prisario.mix.view.ShineImageView;
import com.prisario.mix.view.VolumeSeekBar;
import com.prisario.mix.view.visualizer.VisualizerView;
import com.prisario.mix.view.visualizer.VisualizerViewBase;

public final class VolumePanel extends GiftFilter implements SelectBox.OnSelectChangedListener, CustomSeekBar.SeekBarListener, View.OnClickListener {
    public final ShineImageView addMusicButton;
    public final VolumeSeekBar volumeSeekBar;
    public VisualizerView visualizer;

    public final PlayerController deck;
    public final EffectsManager pitchController;
    public final EqualizerPage callbacks;

    public VolumePanel(View panel, MainActivity anchor, EqualizerPage onCallbacks, boolean left) {
        super(anchor, left);

        callbacks = onCallbacks;
        RecordManager gifts = RecordManager.getInstance();
        deck = gifts.getTrack(left ? 0 : 1);
        pitchController = deck.effects;

        addMusicButton = panel.findViewById(left ? R.id.add_music_left : R.id.add_music_right);
        addMusicButton.setOnClickListener(this);
        SelectBox soundBoost = panel.findViewById(left ? R.id.sound_boost_left : R.id.sound_boost_right);
        soundBoost.setOnSelectChangedListener(this);
        volumeSeekBar = panel.findViewById(left ? R.id.seekbar_sound_left : R.id.seekbar_sound_right);
        volumeSeekBar.setAnimatorDrawableColor(anchor.getResources().getColor(left ? R.color.theme_color_left : R.color.theme_color_right));
        // The bar shows its value on a 0 to 10 scale.
        volumeSeekBar.displayMin = 0;
        volumeSeekBar.displayMax = 10;
        volumeSeekBar.setOnSeekBarChangeListener(this);
        visualizer = panel.findViewById(left ? R.id.sound_visualizer_left : R.id.sound_visualizer_right);

        AppPreferences prefs = AppPreferences.getInstance();
        Object stored = prefs.shineFlags.get("key_show_add_music_shine_" + (left ? 0 : 1));
        // A missing shine flag counts as true, so the hint shows until the flag is stored as
        // false.
        if (stored instanceof Boolean ? (Boolean) stored : true) {
            addMusicButton.setShine(true);
        }

        // Both controls start from the deck's current state: a gain of 0.7 on a bar with a max of
        // 100 gives progress 70.
        soundBoost.setSelected(pitchController.isEnabled(15));
        volumeSeekBar.setProgress((int) (deck.gain * (float) volumeSeekBar.getMax()));

        visualizer = panel.findViewById(left ? R.id.sound_visualizer_left : R.id.sound_visualizer_right);

        // Only the left panel wires settings and EQ, because those buttons are shared and not per
        // deck.
        if (left) {
            panel.findViewById(R.id.sound_settings).setOnClickListener(this);
            panel.findViewById(R.id.eq).setOnClickListener(this);
        }
    }

    @Override
    public final void onSelectChanged(boolean byUser, boolean selected) {
        // Only user toggles change effect 15, so setting the box's state in the constructor does
        // not write it back.
        if (!byUser) return;
        pitchController.setEnabled(15, selected);
    }

    @Override
    public final void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) return;
        float v = progress * 1.0f / (float) seekBar.getMax();
        PlayerController d = deck;
        // With progress 80 of 100, gain becomes 0.8. If deck.volume is 0.5, the engine gets 0.4
        // through a SetVolumeTask on its executor rather than a direct call.
        float volume = d.gain = Math.max(0.0f, Math.min(1.0f, v));
        float scaled = d.volume * volume;
        PlayerManager player = d.engine;
        player.executor.execute(new SetVolumeTask(player, scaled));
        VibrationHelper.getInstance().vibrate();
    }

    @Override
    public final void onStartTrackingTouch() {}

    @Override
    public final void onStopTrackingTouch() {}

    /**
     * Pulses the visualizer only while this deck plays, using the first magnitude. Any running
     * pulse is cancelled, then the scale restarts and animates from 1 to 0.
     */
    public final void onVisualizerData(int channel, float[] mMagnitudes) {
        PlayerController p = deck;
        if (!p.isPlaying()) return;

        float primary = mMagnitudes[0];

        VisualizerViewBase v = visualizer;
        ValueAnimator a = v.animator;
        if (a.isRunning()) a.cancel();
        v.sampleLevel = primary;

        v.animatedScale = 1.0f;
        a.setFloatValues(1.0f, 0.0f);
        a.start();
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        BaseActivity anchor = (BaseActivity) this.anchor;

        // Each add-music button waits for shouldTriggerClick, then passes its side's runnable to
        // showInterstitialAd.
        if (id == R.id.add_music_left) {
            if (!AppUtils.shouldTriggerClick()) return;
            MediaHelper.showInterstitialAd(anchor, new androidx.activity.j_2(this, 8));
        } else if (id == R.id.add_music_right) {
            if (!AppUtils.shouldTriggerClick()) return;
            MediaHelper.showInterstitialAd(anchor, new androidx.activity.b_2(this, 12));
        } else if (id == R.id.sound_settings) {
            if (!AppUtils.shouldTriggerClick()) return;
            MainSettingsDialog dialog = new MainSettingsDialog();
            dialog.show(((MainActivity) anchor).getSupportFragmentManager(), null);
        } else if (id == R.id.eq) {
            // The EQ page is attached without clearing the container, so other views stay in
            // place.
            callbacks.updateAttachment(true, false);
        }
    }
}
