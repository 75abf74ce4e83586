/*
 * Lets the user pick fade-in and fade-out lengths from 0 to 10 seconds in steps of 0.1 s, each
 * with a seek bar and minus/plus buttons. newInstance puts the starting values into the arguments.
 * onCreateView clamps them and sets each bar's progress. onProgressChanged turns bar progress into
 * the values, labels and button states. Save copies the values into the hosting trim, merge or mix
 * activity and, in milliseconds, into that activity's player. Close discards them.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.activity.AudioTrimActivity;

import app.audio.player.AudioMerger2;
import app.audio.player.AudioPlayer;
import app.audio.player.CrossfadePlayer;
import ui.dialog.BottomDialog;
import app.headset.util.SelectorUtils;

public class FadeSettingDialog extends BottomDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Both values are in seconds. onCreateView reads them back from these keys and clamps anything
     * outside 0 to 10.
     */
    public static FadeSettingDialog newInstance(float fadeInSeconds, float fadeOutSeconds) {
        FadeSettingDialog dialog = new FadeSettingDialog();
        Bundle options = new Bundle();
        options.putFloat("fadeIn", fadeInSeconds);
        options.putFloat("fadeOut", fadeOutSeconds);
        dialog.setArguments(options);
        return dialog;
    }

    public ImageView fadeInSubButton;
    public ImageView fadeInAddButton;
    public ImageView fadeOutSubButton;
    public ImageView fadeOutAddButton;
    public SeekBar fadeInSeekBar;
    public SeekBar fadeOutSeekBar;
    public TextView fadeInText;
    public TextView fadeOutText;
    /**
     * Current fade lengths in seconds, equal to bar progress divided by 10. Save hands these
     * values to the activity.
     */
    public float fadeIn;
    public float fadeOut;

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each bar unit is a tenth of a second: progress 25 gives fadeIn 2.5 and the label 2.5s.
        // Plus is disabled at the bar's max and minus at zero, so the buttons stop at the bar's
        // ends.
        if (seekBar == fadeInSeekBar) {
            fadeIn = progress / 10.0f;
            fadeInText.setText(fadeIn + "s");
            fadeInAddButton.setEnabled(progress != fadeInSeekBar.getMax());
            fadeInSubButton.setEnabled(progress != 0);
            return;
        } else if (seekBar == fadeOutSeekBar) {
            fadeOut = progress / 10.0f;
            fadeOutText.setText(fadeOut + "s");
            fadeOutAddButton.setEnabled(progress != fadeOutSeekBar.getMax());
            fadeOutSubButton.setEnabled(progress != 0);
            return;
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch() {
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                return;
            case R.id.save:
                // The dialog closes first, then the values go to the host. A host of any other
                // type receives nothing.
                dismiss();
                BActivity baseActivity = activity;
                if (baseActivity instanceof AudioTrimActivity) {
                    AudioTrimActivity activity = (AudioTrimActivity) baseActivity;
                    float fadeInValue = fadeIn;
                    float fadeOutValue = fadeOut;
                    activity.fadeIn = fadeInValue;
                    activity.fadeOut = fadeOutValue;
                    AudioPlayer audioPlayer = activity.playController;
                    // The trim player takes both fades in milliseconds: 2.5 s becomes 2500 in
                    // lastPosition, and fadeOut goes into pendingCount the same way.
                    audioPlayer.lastPosition = (int) (fadeInValue * 1000.0f);
                    audioPlayer.pendingCount = (int) (fadeOutValue * 1000.0f);
                    return;
                } else if (baseActivity instanceof AudioMergeActivity) {
                    AudioMergeActivity activity = (AudioMergeActivity) baseActivity;
                    float fadeInValue = fadeIn;
                    float fadeOutValue = fadeOut;
                    activity.fadeIn = fadeInValue;
                    activity.fadeOut = fadeOutValue;
                    AudioMerger2 mergePlayer = activity.mergePlayer;
                    // For a merge, fade-in and fade-out become the left and right overlaps in
                    // milliseconds; for example, 1.2 s gives 1200.
                    mergePlayer.leftOverlap = (int) (fadeInValue * 1000.0f);
                    mergePlayer.rightOverlap = (int) (fadeOutValue * 1000.0f);
                    Log.d("TAG", "onUpdateFade: " + activity.fadeIn + "," + activity.fadeOut);
                    return;
                } else if (baseActivity instanceof AudioMixActivity) {
                    AudioMixActivity activity = (AudioMixActivity) baseActivity;
                    float fadeInValue = fadeIn;
                    float fadeOutValue = fadeOut;
                    activity.fadeIn = fadeInValue;
                    activity.fadeOut = fadeOutValue;
                    CrossfadePlayer crossfadePlayer = activity.mixPlayer;
                    // For a mix, the fades are stored as fadeInTime and fadeOutTime in
                    // milliseconds.
                    crossfadePlayer.fadeInTime = (int) (fadeInValue * 1000.0f);
                    crossfadePlayer.fadeOutTime = (int) (fadeOutValue * 1000.0f);
                    // Only when both fades are exactly zero is the activity's current balance
                    // applied again through setBalance. With any non-zero fade, nothing more
                    // happens.
                    if (Float.compare(fadeInValue, 0.0f) == 0 && Float.compare(fadeOutValue, 0.0f) == 0) {
                        activity.setBalance(activity.balance);
                        return;
                    }
                    return;
                } else {
                    return;
                }
            case R.id.fade_in_add:
                // Each press moves the bar by one unit, 0.1 s, and does nothing at the ends, so
                // progress stays between 0 and the bar's max.
                if (fadeInSeekBar.getProgress() < fadeInSeekBar.getMax()) {
                    SeekBar seekBar = fadeInSeekBar;
                    seekBar.setProgress(seekBar.getProgress() + 1);
                    return;
                }
                return;
            case R.id.fade_in_sub:
                if (fadeInSeekBar.getProgress() > 0) {
                    SeekBar seekBar2 = fadeInSeekBar;
                    seekBar2.setProgress(seekBar2.getProgress() - 1);
                    return;
                }
                return;
            case R.id.fade_out_add:
                if (fadeOutSeekBar.getProgress() < fadeOutSeekBar.getMax()) {
                    SeekBar seekBar3 = fadeOutSeekBar;
                    seekBar3.setProgress(seekBar3.getProgress() + 1);
                    return;
                }
                return;
            case R.id.fade_out_sub:
                if (fadeOutSeekBar.getProgress() > 0) {
                    SeekBar seekBar4 = fadeOutSeekBar;
                    seekBar4.setProgress(seekBar4.getProgress() - 1);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            fadeIn = arguments.getFloat("fadeIn");
            fadeOut = arguments.getFloat("fadeOut");
        }
        // Clamps both values to 0..10 s, the span of a bar with max 100. A missing bundle or key
        // leaves a value at 0.
        fadeIn = Math.max(0.0f, Math.min(10.0f, fadeIn));
        fadeOut = Math.max(0.0f, Math.min(10.0f, fadeOut));
        View contentView = inflater.inflate(R.layout.dialog_fade_setting, container, false);

        contentView.findViewById(R.id.close).setOnClickListener(this);
        contentView.findViewById(R.id.save).setOnClickListener(this);

        fadeInText = contentView.findViewById(R.id.fade_in);
        fadeOutText = contentView.findViewById(R.id.fade_out);

        fadeInSubButton = contentView.findViewById(R.id.fade_in_sub);
        fadeInAddButton = contentView.findViewById(R.id.fade_in_add);
        fadeOutSubButton = contentView.findViewById(R.id.fade_out_sub);
        fadeOutAddButton = contentView.findViewById(R.id.fade_out_add);
        fadeInSubButton.setOnClickListener(this);
        fadeInAddButton.setOnClickListener(this);
        fadeOutSubButton.setOnClickListener(this);
        fadeOutAddButton.setOnClickListener(this);
        ImageViewCompat.setImageTintList(fadeInSubButton, SelectorUtils.createColorStateList(-1, -2130706433));
        ImageViewCompat.setImageTintList(fadeInAddButton, SelectorUtils.createColorStateList(-1, -2130706433));
        ImageViewCompat.setImageTintList(fadeOutSubButton, SelectorUtils.createColorStateList(-1, -2130706433));
        ImageViewCompat.setImageTintList(fadeOutAddButton, SelectorUtils.createColorStateList(-1, -2130706433));

        fadeInSeekBar = contentView.findViewById(R.id.fade_in_seekbar);
        fadeOutSeekBar = contentView.findViewById(R.id.fade_out_seekbar);
        fadeInSeekBar.setOnSeekBarChangeListener(this);
        fadeOutSeekBar.setOnSeekBarChangeListener(this);
        // At ten units per second, a max of 100 gives the 10 s ceiling. The start progress is
        // seconds times 10, truncated: 2.57 s starts at 25.
        fadeInSeekBar.setMax(100);
        fadeOutSeekBar.setMax(100);
        fadeInSeekBar.setProgress((int) (fadeIn * 10.0f));
        fadeOutSeekBar.setProgress((int) (fadeOut * 10.0f));
        return contentView;
    }
}
