/*
 * Handles a tap in the pitch list dialog: after dismissing it, a preset row applies that value,
 * and any other position opens a custom slider dialog.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.mix.activity.SettingActivity;

import app.init.AppConfig;
import app.dialog.PitchSliderDialog;
import app.dialog2.BaseDialog;
import app.dialog2.ListDialog;

/**
 * 选择预设值则直接应用，否则打开自定义滑块对话框。
 */
public final class SpeedItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingActivity activity;
    public final ListDialog.ListParams item;

    public SpeedItemClickListener(SettingActivity activity, ListDialog.ListParams item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        SettingActivity activity = this.activity;
        // The list is dismissed first, before either outcome.
        BaseDialog.dismissByParams(activity, item);
        // Positions 0 to pitchValues.length - 1 map to presets; for example, with five presets,
        // position 5 or a negative position falls through to the slider.
        if (i >= 0) {
            float[] pitchValues = AppConfig.pitchValues;
            if (i < pitchValues.length) {
                activity.applyPitchSliderRange(pitchValues[i], true);
                return;
            }
        }
        PitchSliderDialog pitchDialog = new PitchSliderDialog();
        pitchDialog.show(activity.getSupportFragmentManager(), null);
    }
}
