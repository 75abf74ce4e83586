/*
 * Bottom sheet for adjusting one volume with a seek bar and step buttons. onCreateView calls
 * readArguments and then initSeekBar, both overridable, which lets subclasses change the range and
 * inputs. Every progress change recomputes volume and refreshes the label and the button states.
 * On save the value goes to whichever host activity shows the dialog: a merge queue item, a
 * convert item, or the short or long track of a mix.
 */
package ringtone.dialog;

import app.audio.player.AudioMerger2;
import app.audio.player.AudioPlayer;
import app.audio.player.MergeTrackPlayer;
import app.audio.player.CrossfadePlayer;
import app.audio.player.MergeQueue;
import app.audio.player.PlayerController;
import app.headset.util.SelectorUtils;
import ui.dialog.BottomDialog;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import audio.dj.mixer.music.mixer.R;

import com.prisario.base.activity.BActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioConvertActivity;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MySeekBar;

import java.util.ArrayList;

public class VolumeDialog extends BottomDialog implements SeekBar.OnSeekBarChangeListener, android.view.View.OnClickListener {

    public MySeekBar seekBar;
    public float volume;
    /**
     * Position in MergeQueue's list of the item being edited; it is -1 when the argument is
     * absent, which makes save change nothing for merge and convert hosts.
     */
    public int index;
    /**
     * For the mix host, chooses the short track (true) or the long track.
     */
    public boolean isShort;
    public TextView titleView;
    public ImageView subButton, addButton;

    public void initSeekBar() {
        seekBar.setMax(100);
        // Progress is volume times max, truncated; for example, 0.755 gives 75.
        seekBar.setProgress((int) (volume * seekBar.getMax()));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initSeekBar, which reads volume.
        readArguments();
        View view = inflater.inflate(R.layout.dialog_set_volume, container, false);
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.save).setOnClickListener(this);
        view.findViewById(R.id.reset).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.title);
        subButton = (ImageView) view.findViewById(R.id.sub);
        addButton = (ImageView) view.findViewById(R.id.add);
        ImageViewCompat.setImageTintList(subButton, SelectorUtils.createColorStateList(-1, -2130706433));
        ImageViewCompat.setImageTintList(addButton, SelectorUtils.createColorStateList(-1, -2130706433));
        subButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        seekBar = (MySeekBar) view.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(this);
        initSeekBar();

        return view;
    }

    public void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            volume = arguments.getFloat("volume");
            index = arguments.getInt("index", -1);
            isShort = arguments.getBoolean("isShort", false);
        }
        // Clamp to 0..1; missing arguments leave volume at 0.
        volume = Math.max(0, Math.min(1.0f, volume));
    }

    @Override
    public final void onStopTrackingTouch() {
    }

    public final void updateVolumeLabel(int progress) {
        this.titleView.setText(this.activity.getString(R.string.current_volume) + ": " + progress + "%");
        // Disables + at the maximum and − at zero, so the step buttons match the bar's range.
        this.addButton.setEnabled(progress != this.seekBar.getMax());
        this.subButton.setEnabled(progress != 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Divides by the bar's current max, so the same handler serves any range; 40 of 100 gives
        // 0.4.
        volume = progress * 1.0f / seekBar.getMax();
        updateVolumeLabel(progress);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.save) {
            dismiss();
            BActivity host = this.activity;
            if (host instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) host;
                int index = this.index;
                float volume = this.volume;
                ArrayList audios = MergeQueue.getInstance().audios;
                // An index out of range, including -1, skips the update.
                if (index >= 0 && index < audios.size()) {
                    ((Audio) audios.get(index)).volume2 = volume;
                    AudioMerger2 merger = mergeActivity.mergePlayer;
                    // apply immediately when the edited item is the one playing
                    if (index == merger.index) {
                        MergeTrackPlayer player = merger.current;
                        Audio audio = (Audio) merger.audios.get(index);
                        float masterVolume = player.volume;
                        // When the player's own volume is below 1 it scales the item's volume, so
                        // item 0.8 with master 0.5 gives 0.4; at 1 or above the item volume is
                        // used unscaled.
                        player.setVolume(masterVolume >= 1.0F ? audio.volume2 : audio.volume2 * masterVolume);
                    }
                }
            } else if (host instanceof AudioConvertActivity) {
                int index = this.index;
                float volume = this.volume;
                ArrayList audios = MergeQueue.getInstance().audios;
                if (index >= 0 && index < audios.size()) {
                    ((Audio) audios.get(index)).volume2 = volume;
                    // The convert host applies the new volume straight to the shared player.
                    PlayerController.getInstance().player.setVolume(volume);
                }
            } else if (host instanceof AudioMixActivity) {
                AudioMixActivity mixActivity = (AudioMixActivity) host;
                boolean isShort = this.isShort;
                float volume = this.volume;
                if (isShort) {
                    mixActivity.shortVolume = volume;
                    CrossfadePlayer player = mixActivity.mixPlayer;
                    // Short track: primaryVolume keeps the raw value, while the secondary volume
                    // is scaled by a balance below 1; for example, volume 0.6 with balance 0.5
                    // gives 0.3.
                    player.primaryVolume = volume;
                    float factor = mixActivity.balance;
                    player.setSecondaryVolume(factor < 1.0F ? volume * factor : volume);
                } else {
                    mixActivity.longVolume = volume;
                    CrossfadePlayer player = mixActivity.mixPlayer;
                    player.secondaryVolume = volume;
                    float factor = mixActivity.balance;
                    // Long track: a balance below 1 scales the value applied to firstPlayer, while
                    // secondaryVolume keeps the unscaled value.
                    if (factor < 1.0F) {
                        volume *= factor;
                    }
                    // firstPlayer is read and used under the player's lock, and skipped when it is
                    // null.
                    synchronized (player.lock) {
                        MediaPlayer mediaPlayer = player.firstPlayer;
                        if (mediaPlayer != null) {
                            mediaPlayer.setVolume(volume, volume);
                        }
                    }
                }
            }
        } else if (v.getId() == R.id.reset) {
            // Reset moves progress to max, which onProgressChanged turns into the top of the
            // current scale.
            this.seekBar.setProgress(this.seekBar.getMax());
        } else if (v.getId() == R.id.add) {
            if (this.seekBar.getProgress() >= this.seekBar.getMax()) {
                return;
            }
            // Each step moves by one progress unit and flows through onProgressChanged like a
            // drag.
            this.seekBar.setProgress(this.seekBar.getProgress() + 1);
        } else if (v.getId() == R.id.sub && this.seekBar.getProgress() > 0) {
            this.seekBar.setProgress(this.seekBar.getProgress() - 1);
        }
    }
}
