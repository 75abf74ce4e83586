/*
 * Builds a colour-picker dialog around one field, color, that every step shares. onCreateDialog
 * seeds it from saved state, then from the arguments, then falls back to opaque white. The picker
 * view changes it through onColorChanged, which also repaints the swatch. onSaveInstanceState
 * writes it back under the same key, so a recreated dialog resumes the last pick. OK hands it to
 * the hosting theme activity; Cancel only dismisses.
 */
package colordialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import audio.dj.mixer.music.mixer.R;

import com.prisario.beatmaker.activity.BeatThemeCustomActivity;
import com.prisario.beatmaker.view.colorpicker.ColorPickerView;

import colorlistener.ColorChangeListener;

import app.headset.util.DensityUtils;

/**
 * Lets the user pick a channel colour. It starts from the colour passed under "KEY_DATA", shows
 * the picked colour in a swatch while the thumbs move, and hands it to the theme editor
 * (BeatThemeCustomActivity.applyColor) when the user confirms.
 */
public class ColorPickerDialog extends DialogFragment implements ColorChangeListener {

    /**
     * Current colour, written by the picker callback and read when OK is pressed, so the button
     * always sends the latest pick.
     */
    public int color;
    public View swatch;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Bundle args = getArguments();
        // Saved state wins over the arguments, so a recreated dialog keeps the user's pick. A
        // missing argument gives 0xFFFFFFFF.
        color = savedInstanceState != null ? savedInstanceState.getInt("KEY_DATA")
                : args != null ? args.getInt("KEY_DATA", 0xFFFFFFFF) : 0xFFFFFFFF;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp of padding on the left, top and right sides with none at the bottom; the swatch's
        // top margin below is half of it.
        int padding = DensityUtils.dpToPx(context, 16f);
        content.setPadding(padding, padding, padding, 0);

        // The colour is set before this dialog registers as listener, so that initial set triggers
        // no callback.
        ColorPickerView pickerView = new ColorPickerView(context, null);
        pickerView.setColor(color);
        pickerView.setOnColorChangeListener(this);
        content.addView(pickerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        swatch = new View(context);
        swatch.setBackgroundColor(color);
        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 48f), DensityUtils.dpToPx(context, 24f));
        swatchParams.gravity = Gravity.CENTER_HORIZONTAL;
        swatchParams.topMargin = padding / 2;
        content.addView(swatch, swatchParams);

        return new AlertDialog.Builder(context)
                .setView(content)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Only a BeatThemeCustomActivity host receives the colour; any other host, or
                    // none, makes OK simply close the dialog.
                    if (getActivity() instanceof BeatThemeCustomActivity) {
                        ((BeatThemeCustomActivity) getActivity()).applyColor(color);
                    }
                })
                .create();
    }

    @Override
    public void onColorChanged(int color) {
        this.color = color;
        // Guards callbacks that arrive before onCreateDialog has built the swatch; the field is
        // still updated.
        if (swatch != null) {
            swatch.setBackgroundColor(color);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_DATA", color);
    }
}
