/*
 * Volume picker variant whose scale runs to five times unity. It reuses the parent's layout and
 * buttons but reads only the volume argument. On save it writes the value either to the merge
 * screen and both of its tracks, or to the mix screen's balance.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.View;

import audio.dj.mixer.music.mixer.R;

import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;

public class MergeVolumeDialog extends VolumeDialog {

    @Override
    public final void initSeekBar() {
        // Progress counts hundredths of unity, so 500 means volume 5.0 and the sign mark at 100
        // means 1.0.
        this.seekBar.setMax(500);
        seekBar.setSignProgress(100);
        this.seekBar.setProgress((int) (volume * 100));
    }

    @Override
    public final void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            volume = arguments.getFloat("volume");
        }
        // Clamp to the 0..5 range that the 500-step bar can show; for example, 7.2 becomes 5.0.
        volume = Math.max(0, Math.min(5.0f, volume));
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        volume = progress / 100.0f;
        updateVolumeLabel(progress);
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.save) {
            dismiss();
            if (this.activity instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) this.activity;
                mergeActivity.volume = volume;
                mergeActivity.mergePlayer.trackA.setVolume2(volume);
                mergeActivity.mergePlayer.trackB.setVolume2(volume);
            } else if (this.activity instanceof AudioMixActivity) {
                ((AudioMixActivity) this.activity).setBalance(volume);
            }
        } else {
            // Close, reset, add and sub are handled by the parent; reset there jumps to max, which
            // here means 5.0.
            super.onClick(v);
        }
    }
}
