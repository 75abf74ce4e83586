/*
 * Ties four sliders to the deck's EffectsManager: three edit single values of effect 1, and the
 * fourth writes the values of effect 2. The constructor reads both effects' current values to
 * place the sliders and labels. onProgressChanged writes each user drag back and refreshes the
 * matching label through updateValue. Sliders and labels are matched by object identity, so each
 * seek bar has exactly one value view.
 */
package app.mixer.panel;

import androidx.appcompat.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;

import app.sound.EffectsManager;
import app.sound.RecordManager;
import app.ui.VibrationHelper;

import tools.BitUtils;

/**
 * EQx panel with 4 seekbars:
 *   • the first three set bands 2, 1 and 0 of effect 1
 *   • the fourth sets the single value of effect 2
 */
public final class ExtendedEqPanel extends PanelBase<MainActivity> implements CustomSeekBar.SeekBarListener {

    public final CustomSeekBar seekBar1;
    public final CustomSeekBar seekBar2;
    public final CustomSeekBar seekBar3;
    public final CustomSeekBar seekBar4;
    /**
     * The EffectsManager of track 1 for the right panel and of track 0 for the left.
     */
    public final EffectsManager eqModel;
    public final TextView value1;
    public final TextView value2;
    public final TextView value3;
    public final TextView value4;

    public ExtendedEqPanel(MainActivity activity, ViewGroup decorView, boolean left) {
        super(activity, decorView, R.layout.activity_main_eqx_layout, left);
        eqModel = RecordManager.getInstance().getTrack(!left ? 1 : 0).effects;

        seekBar1 = view.findViewById(R.id.seekbar_1);
        seekBar2 = view.findViewById(R.id.seekbar_2);
        seekBar3 = view.findViewById(R.id.seekbar_3);
        seekBar4 = view.findViewById(R.id.seekbar_4);
        value1 = view.findViewById(R.id.value_1);
        value2 = view.findViewById(R.id.value_2);
        value3 = view.findViewById(R.id.value_3);
        value4 = view.findViewById(R.id.value_4);

        // The right panel recolors each slider's track, thumb, value label and marker; the left
        // panel keeps the layout's colors.
        if (!left) {
            // One color value is used for both halves of every right-panel track.
            int rightProgressColor = 1294970623;
            seekBar1.setProgressColorRightTop(rightProgressColor);
            seekBar1.setProgressColorLeftBottom(rightProgressColor);
            seekBar2.setProgressColorRightTop(rightProgressColor);
            seekBar2.setProgressColorLeftBottom(rightProgressColor);
            seekBar3.setProgressColorRightTop(rightProgressColor);
            seekBar3.setProgressColorLeftBottom(rightProgressColor);
            seekBar4.setProgressColorRightTop(rightProgressColor);
            seekBar4.setProgressColorLeftBottom(rightProgressColor);
            seekBar1.setThumbDrawable(AppCompatResources.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            seekBar2.setThumbDrawable(AppCompatResources.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            seekBar3.setThumbDrawable(AppCompatResources.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            seekBar4.setThumbDrawable(AppCompatResources.getDrawable(activity, R.drawable.seekbar_thumb_eqx_right));
            int color = activity.getResources().getColor(R.color.theme_color_right);
            value1.setTextColor(color);
            value2.setTextColor(color);
            value3.setTextColor(color);
            value4.setTextColor(color);
            // tintPoint colors each slider's marker icon and its three caption lines.
            tintPoint(R.id.point_1, R.id.item_text_1, color);
            tintPoint(R.id.point_2, R.id.item_text_2, color);
            tintPoint(R.id.point_3, R.id.item_text_3, color);
            tintPoint(R.id.point_4, R.id.item_text_4, color);
        }

        seekBar1.setOnSeekBarChangeListener(this);
        seekBar2.setOnSeekBarChangeListener(this);
        seekBar3.setOnSeekBarChangeListener(this);
        seekBar4.setOnSeekBarChangeListener(this);
        // Sliders are placed at value × max, truncated (0.5 with max 100 gives 50). Effect 1's
        // values are read in reverse, bar 1 showing index 2 and bar 3 index 0, matching the writes
        // in onProgressChanged.
        float[] eq = eqModel.getValues(1);
        float[] cutoff = eq;
        seekBar1.setProgress((int) (cutoff[2] * seekBar1.getMax()));
        seekBar2.setProgress((int) (cutoff[1] * seekBar2.getMax()));
        seekBar3.setProgress((int) (cutoff[0] * seekBar3.getMax()));
        // Only the first value of effect 2 is shown, on bar 4.
        float[] cutoff_ = eqModel.getValues(2);
        seekBar4.setProgress((int) (cutoff_[0] * seekBar4.getMax()));
        updateValue(seekBar1, cutoff[2]);
        updateValue(seekBar2, cutoff[1]);
        updateValue(seekBar3, cutoff[0]);
        updateValue(seekBar4, cutoff_[0]);
    }

    @Override
    public void onStopTrackingTouch() {
    }

    @Override
    public void onStartTrackingTouch() {
    }

    /**
     * Converts progress to a 0..1 value (30 of 120 gives 0.25) and writes it to the slot this bar
     * controls. Bars 1 to 3 each call setValue on one index of effect 1, while bar 4 passes a new
     * one-element array to saveValues for effect 2.
     */
    @Override
    public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            float value = (float) progress / seekBar.getMax();
            if (seekBar == seekBar1) {
                eqModel.setValue(1, value, 2);
            } else if (seekBar == seekBar2) {
                eqModel.setValue(1, value, 1);
            } else if (seekBar == seekBar3) {
                eqModel.setValue(1, value, 0);
            } else if (seekBar == seekBar4) {
                eqModel.saveValues(2, new float[]{value});
            }

            // The label shows the same value the model received.
            updateValue(seekBar, value);
            VibrationHelper.getInstance().vibrate();
        }
    }

    /**
     * Looks up the marker's point image and the three text lines under the caption view; each
     * point and caption layout needs these child ids.
     */
    public void tintPoint(int pointId, int itemTextId, int tint) {
        ((ImageView) view.findViewById(pointId).findViewById(R.id.point)).setColorFilter(tint);
        View itemText = view.findViewById(itemTextId);
        TextView text1 = itemText.findViewById(R.id.text_1);
        TextView text2 = itemText.findViewById(R.id.text_2);
        TextView text3 = itemText.findViewById(R.id.text_3);
        text1.setTextColor(tint);
        text2.setTextColor(tint);
        text3.setTextColor(tint);
    }

    /**
     * Finds the label for the given bar by identity and shows the value formatted by
     * BitUtils.formatValue; any other bar is ignored.
     */
    public void updateValue(CustomSeekBar seekBar, float value) {
        TextView textView;
        if (seekBar == seekBar1) {
            textView = value1;
        } else if (seekBar == seekBar2) {
            textView = value2;
        } else if (seekBar == seekBar3) {
            textView = value3;
        } else if (seekBar == seekBar4) {
            textView = value4;
        } else {
            return;
        }

        String text = BitUtils.formatValue(value);
        textView.setText(text);
    }
}
