/*
 * Lets the user set a deck's BPM by halving, doubling, tapping a beat or resetting, then applies
 * it to that deck's current track. Arguments give the side, the starting BPM, the reset target and
 * the tempo factor. bpm holds the value without tempo, and updateBpm shows it multiplied by tempo.
 * Taps are counted on the preview view, which reports readings through onTapResult, where each
 * reading is divided by tempo before it is stored. Apply writes the value to the item, the
 * database, the playlist manager and one or both deck views.
 */
package app.dialog;

import androidx.core.graphics.ColorUtils;
import androidx.appcompat.content.res.AppCompatResources;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.BpmSettingPreviewView;

import app.headset.util.CompatUtils;
import app.headset.util.DensityUtils;
import app.headset.util.SelectorUtils;
import app.headset.util.ToastUtils;
import app.sound.RecordManager;
import app.threads.ExecutorPools;
import app.ui.base.ThemedDialogFragment;
import cover.PlaylistManager;
import ui.UiUtils;

public class BpmDialog extends ThemedDialogFragment implements View.OnClickListener, BpmSettingPreviewView.OnBpmTapResultListener {

    public boolean left;
    public TextView minusButton;
    public TextView tapButton;
    public TextView plusButton;
    public TextView titleView;
    public TextView resetButton;
    public TextView applyButton;
    public BpmSettingPreviewView previewView;
    /**
     * Tempo factor. It is forced to 1 when the argument is zero or negative, so the product in
     * updateBpm and the division in onTapResult stay meaningful.
     */
    public float tempo;
    /**
     * Stored BPM without tempo; the title shows bpm times tempo.
     */
    public float bpm;
    /**
     * Target of the reset button. It defaults to the starting BPM when no separate value is given.
     */
    public float initBpm;
    /**
     * Set in onDismiss; onTapResult drops any result that arrives afterwards.
     */
    public boolean dismissed = false;

    @Override
    public final int getDialogWidth(Configuration newConfig) {
        // Fixed width of 260 dp, whatever the configuration.
        return DensityUtils.dp2px(activity, 260.0f);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        left = args.getBoolean("KEY_LEFT", false);
        float defaultBpm = args.getFloat("KEY_BPM_VALUE", 0f);
        initBpm = args.getFloat("KEY_BPM_INIT_VALUE", defaultBpm);
        tempo = args.getFloat("KEY_TEMPO_VALUE", 1f);
        if (tempo <= 0) {
            tempo = 1;
        }
        View view = inflater.inflate(R.layout.dialog_bpm_setting, container, false);
        minusButton = view.findViewById(R.id.bpm_setting_minus);
        tapButton = view.findViewById(R.id.bpm_setting_tap);
        plusButton = view.findViewById(R.id.bpm_setting_plus);
        titleView = view.findViewById(R.id.bpm_setting_title);
        resetButton = view.findViewById(R.id.bpm_setting_reset);
        applyButton = view.findViewById(R.id.bpm_setting_apply);
        previewView = view.findViewById(R.id.bpm_setting_bpm_preview);
        previewView.setOnBpmTapResultListener(this);

        int themeColor = CompatUtils.getColor2(activity, left ? R.color.theme_color_left : R.color.theme_color_right);
        // A faded copy of the theme color (alpha 102 of 255), used as the second color in the
        // minus and plus state lists.
        int buttonSelectedColor = ColorUtils.setAlphaComponent(themeColor, 102);
        minusButton.setTextColor(SelectorUtils.createColorStateList(themeColor, buttonSelectedColor));
        tapButton.setTextColor(themeColor);
        plusButton.setTextColor(SelectorUtils.createColorStateList(themeColor, buttonSelectedColor));
        titleView.setTextColor(themeColor);
        applyButton.setTextColor(themeColor);
        previewView.setLineSelectedColor(themeColor);

        resetButton.setTextColor(
                activity.getResources().getColorStateList(left ? R.color.pitch_text_color_selector_left : R.color.pitch_text_color_selector_right)
        );
        minusButton.setOnClickListener(this);
        tapButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
        updateBpm(defaultBpm);
        return view;
    }

    @Override
    public final void onClick(View v) {
        if (v == minusButton) {
            // Any manual change also clears a tap series that is in progress.
            previewView.resetTap();
            updateBpm(bpm / 2);
        } else if (v == plusButton) {
            previewView.resetTap();
            updateBpm(bpm * 2);
        } else if (v == tapButton) {
            BpmSettingPreviewView preview = previewView;
            Runnable resetRunnable = preview.resetRunnable;
            // Each tap cancels the pending reset. Taps are ignored while the view's previewTask is
            // set.
            preview.removeCallbacks(resetRunnable);
            if (preview.previewTask == null) {
                int tapCount = preview.tapCount;
                // a new measurement starts after the first tap or after a completed series of four
                if (tapCount == 0 || tapCount >= 4) {
                    preview.tapStartTime = SystemClock.elapsedRealtime();
                    preview.tapCount = 0;
                }
                // Increment, then check: the fourth tap computes the rate, and earlier taps
                // schedule a reset instead.
                if (++preview.tapCount >= 4) {
                    // Three intervals divided by the seconds since the series began, times 60. For
                    // example, 1.5 s gives 3 / 1.5 * 60 = 120.
                    float tapBpm = 3.0f / ((SystemClock.elapsedRealtime() - preview.tapStartTime) / 1000.0f) * 60.0f;
                    // A rate above 300 is reported with code 2. The series is cleared, and the
                    // lines aren't redrawn.
                    if (tapBpm > 300.0f) {
                        BpmSettingPreviewView.OnBpmTapResultListener listener = preview.tapResultListener;
                        if (listener != null) {
                            listener.onTapResult(tapBpm, 2);
                        }
                        preview.resetTap();
                        return;
                    }
                    BpmSettingPreviewView.OnBpmTapResultListener listener = preview.tapResultListener;
                    if (listener != null) {
                        // Code 0 marks a usable reading. The listener is this dialog, so
                        // onTapResult turns the reading into a new BPM.
                        listener.onTapResult(tapBpm, 0);
                    }
                } else {
                    // If no further tap arrives within 2 seconds, the view's resetRunnable runs.
                    preview.postDelayed(resetRunnable, 2000L);
                }
                for (int i = 0; i < 4; i++) {
                    Paint[] paints = preview.paints;
                    paints[i].setAlpha(255);
                    paints[i].setColor(i < preview.tapCount ? preview.lineSelectedColor : preview.lineColor);
                }
                preview.postInvalidate();
            }
        } else if (v == resetButton) {
            previewView.resetTap();
            updateBpm(initBpm);
        } else if (v == applyButton) {
            dismiss();
            float newBpm = bpm;
            // Left maps to track 0 and right to track 1. The item is null when that deck holds no
            // track, and then only the deck view is updated.
            AudioItem audioItem = RecordManager.getInstance().getTrack(!left ? 1 : 0).getCurrentItem();
            if (audioItem != null) {
                audioItem.bpm = newBpm;
                // The database write runs on the IO pool, while the in-memory item and the
                // playlist score change at once.
                ExecutorPools.getIoPool().execute(new BpmSaveTask(audioItem, newBpm));
                PlaylistManager.getInstance().setScore(audioItem, newBpm);
            }
            MainActivity mainActivity = (MainActivity) activity;
            (left ? mainActivity.leftDeckView : mainActivity.rightDeckView).setBpm(newBpm);
            // When the other deck holds an equal item, its copy and its deck view get the same
            // BPM, so both decks agree.
            AudioItem otherItem = RecordManager.getInstance().getTrack(left ? 1 : 0).getCurrentItem();
            if (otherItem != null && otherItem.equals(audioItem)) {
                otherItem.bpm = newBpm;
                mainActivity = (MainActivity) activity;
                (!left ? mainActivity.leftDeckView : mainActivity.rightDeckView).setBpm(newBpm);
            }
        }
    }

    @Override
    public final void onTapResult(float tapBpm, int tipsType) {
        if (dismissed) {
            return;
        }
        // Code 1 and code 2 each show their own error toast and leave the BPM unchanged.
        if (tipsType == 1) {
            ToastUtils.showResource(activity, R.string.bpm_tap_error_2);
            return;
        }
        if (tipsType == 2) {
            ToastUtils.showResource(activity, R.string.bpm_tap_error_1);
            return;
        }
        if (tempo <= 0) {
            tempo = 1;
        }
        // The reading is taken at the playing speed, so it is divided by tempo. For example, 120
        // tapped at tempo 1.2 stores 100, and the title still reads 120.
        tapBpm /= tempo;
        updateBpm(tapBpm);
    }

    public final void updateBpm(float newBpm) {
        bpm = newBpm;
        float tempoBpm = bpm * tempo;
        // A shown value below 1, such as a starting BPM of 0, makes the title show a dash.
        String text = tempoBpm < 1 ? "-" : UiUtils.formatFloat(tempoBpm);
        String titleText = text + " BPM";
        titleView.setText(titleText);
        // Reset is highlighted and enabled only while bpm differs from initBpm.
        resetButton.setSelected(initBpm != bpm);
        resetButton.setEnabled(resetButton.isSelected());
        // Halving and doubling are judged on the shown value. At 120, minus would give 60 and
        // stays enabled (above 30), while plus would give 240 and is disabled (not below 200).
        minusButton.setEnabled(tempoBpm / 2 > 30);
        plusButton.setEnabled(tempoBpm * 2 < 200);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Set first, so onTapResult ignores anything that arrives from here on.
        dismissed = true;
        super.onDismiss(dialog);
    }

    @NonNull
    @Override
    public final Drawable createBackground() {
        return AppCompatResources.getDrawable(activity, R.drawable.shape_bpm_setting_bg);
    }
}
