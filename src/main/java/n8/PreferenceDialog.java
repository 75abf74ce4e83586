/*
 * Builds an AlertDialog in code with a text label above a SeekBar. The stored millisecond value is
 * rounded to whole seconds and clamped into range to place the bar, and the label follows every
 * move of the bar. Only the OK button writes the value back to AppPreferences and posts the change
 * through PlaylistManager; cancelling or dismissing discards the bar position.
 */
package n8;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prisario.mix.activity.ActivityAutoMixerSetting;

import app.ui.AppPreferences;
import cover.PlaylistManager;

/**
 * Edits one duration preference in milliseconds, named by the PREFERENCE_KEY argument, in whole
 * seconds between 1 and 60. A saved change is announced with a {@link ChangeEvent} carrying the
 * key.
 */
public final class PreferenceDialog extends DialogFragment {

    public static final int MIN_SECONDS = 1;
    public static final int MAX_SECONDS = 60;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Context context = requireContext();
        // Without arguments the key is null; the dialog still shows, but OK saves nothing.
        final String key = getArguments() != null ? getArguments().getString("PREFERENCE_KEY") : null;
        // When nothing is stored, auto_mix_end_time defaults to 30 s and every other key to 10 s.
        int defaultValue = "auto_mix_end_time".equals(key) ? 30000 : 10000;
        int current = AppPreferences.getInstance().getInt(key, defaultValue);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (context.getResources().getDisplayMetrics().density * 20);
        layout.setPadding(padding, padding, padding, 0);
        final TextView valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        final SeekBar seekBar = new SeekBar(context);
        // The bar counts from 0, so progress p means p + 1 seconds, and a maximum of 59 reaches 60
        // s.
        seekBar.setMax(MAX_SECONDS - MIN_SECONDS);
        // Example: a stored 12600 ms rounds to 13 s, progress 12, and 90000 ms clamps to 60 s,
        // progress 59.
        int seconds = Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, Math.round(current / 1000f)));
        seekBar.setProgress(seconds - MIN_SECONDS);
        valueView.setText(ActivityAutoMixerSetting.formatDurationText(context, seconds * 1000));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only the label changes while dragging; nothing is saved until OK.
                valueView.setText(ActivityAutoMixerSetting.formatDurationText(context, (progress + MIN_SECONDS) * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(valueView);
        layout.addView(seekBar);

        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (key != null) {
                        // Always saves whole seconds, so a stored 12600 becomes 13000 on OK even
                        // if the bar was not moved.
                        AppPreferences.getInstance().putInt((seekBar.getProgress() + MIN_SECONDS) * 1000, key);
                        // The event carries only the key, not the new value.
                        PlaylistManager.getInstance().broadcastUpdate(new ChangeEvent(key));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Tells that the preference with this key was changed.
     */
    public static final class ChangeEvent {
        public final String key;

        public ChangeEvent(String key) {
            this.key = key;
        }
    }
}
