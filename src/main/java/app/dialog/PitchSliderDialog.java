/*
 * Edits the pitch slider range as a whole percentage. onCreateView prefills the field with
 * PitchSettings' pitchRange times 100, limits it to 3 characters, clears content focus and posts a
 * delayed runnable. onClick validates the number, applies a changed range through SettingActivity
 * and dismisses. onDismiss hides the keyboard.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.SettingActivity;

import app.headset.util.EditTextUtils;
import app.headset.util.KeyboardUtils;
import app.headset.util.ToastUtils;
import app.sound.PitchSettings;
import app.ui.base.ThemedDialogFragment;
import app.util.AppUtils;
import app.viewtag.ViewTagTraverser;

public class PitchSliderDialog extends ThemedDialogFragment implements View.OnClickListener {
    public EditText pitchInput;

    public static final class ClearFocusTask implements Runnable {
        public final ViewGroup group;
        public ClearFocusTask(ViewGroup viewGroup) {
            this.group = viewGroup;
        }
        @Override
        public final void run() {
            this.group.clearFocus();
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            this.dismiss();
        } else if (id == R.id.dialog_button_ok) {
            String text = EditTextUtils.getTrimmedText(this.pitchInput, false);
            if (TextUtils.isEmpty(text)) {
                ToastUtils.showResource(this.activity, R.string.input_error);
                return;
            }
            // Text that does not parse becomes -1, which the range check below rejects.
            int value = AppUtils.parseIntOrDefault(-1, text);
            // Accepts 1 to 100. The 3-character limit still allows up to 999, so "150" or "0"
            // shows pitch_slider_input_error_tips and keeps the dialog open.
            if (value <= 0 || value > 100) {
                ToastUtils.showResource(this.activity, R.string.pitch_slider_input_error_tips);
                return;
            }
            // Converts percent to a fraction, so 25 becomes 0.25.
            float range = value / 100.0f;
            // An unchanged range is not reapplied. A changed range is applied only when the host
            // is a SettingActivity; otherwise the dialog simply closes.
            if (Float.compare(PitchSettings.getInstance().pitchRange, range) != 0) {
                BActivity activity = this.activity;
                if (activity instanceof SettingActivity) {
                    ((SettingActivity) activity).applyPitchSliderRange(range, true);
                }
            }
            this.dismiss();
        }
    }

    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pitch_slider, null);
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagTraverser.getInstance().getProvider().getBackground());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

        this.pitchInput = (EditText) view.findViewById(R.id.edittext);
        // The cast truncates, so a stored range of 0.255 shows as 25. Confirming it yields 0.25,
        // which compares unequal and is applied.
        this.pitchInput.setText(String.valueOf((int) (PitchSettings.getInstance().pitchRange * 100.0f)));
        EditTextUtils.limitLength(this.pitchInput, 3);
        ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
        viewGroup.post(new ClearFocusTask(viewGroup));
        this.pitchInput.postDelayed(new androidx.activity.j_2(this, 10), 100L);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs after the base dismissal, so the keyboard is hidden on every close path.
        KeyboardUtils.hideKeyboard(this.pitchInput, this.activity);
    }

    @Override
    public final int getSoftInputMode() {
        return 37;
    }
}
