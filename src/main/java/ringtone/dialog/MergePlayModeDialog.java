/*
 * Lets the user pick how merged clips are joined: off, a mute gap or an overlap, with an interval
 * length from a seek bar. onCreateView reads playMode and intervalTime from the arguments and sets
 * both switches, bars and labels to match. The two switches exclude each other, and turning one on
 * disables and resets the other's bar. Seek bar drags set intervalTime in tenths of a second.
 * Confirming checks the overlap against every clip in MergeQueue, then pushes mode and interval
 * into the host AudioMergeActivity's merge player and seek bar.
 */
package ringtone.dialog;

import app.audio.player.MergeQueue;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MergeSeekBar;
import ui.dialog.BottomDialog;

import java.util.ArrayList;

import app.headset.util.ToastUtils;
import app.viewtag.ViewTagScanner;
import app.audio.player.AudioMerger2;

public class MergePlayModeDialog extends BottomDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    // Play modes: 0 = off, 1 = mute gap, 2 = overlap
    public int playMode;
    /**
     * Interval in seconds, in steps of one tenth, tied to bar progress: progress 15 means 1.5.
     */
    public float intervalTime;
    public static final int MODE_OFF = 0;
    public ImageView overlapSwitch, muteSwitch;
    public SeekBar muteSeekBar, overlapSeekBar;
    public TextView overlapText, muteText;

    /**
     * A disabled bar gets its progress and intervalTime cleared and a fixed grey tint; an enabled
     * bar is tinted with the color from the ViewTagScanner provider. Callers that must keep the
     * interval save and restore it around this call.
     */
    public final void updateBarState(SeekBar seekBar) {
        androidx.work.j_2 thumbDrawable = ViewTagScanner.getInstance().getProvider();
        boolean enabled = seekBar.isEnabled();
        if (!enabled) {
            seekBar.setProgress(0);
            intervalTime = 0;
        }
        seekBar.setThumbTintList(ColorStateList.valueOf(enabled ? thumbDrawable.o() : 0x80E5E5E5));

    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.enter_tv) {
            if (this.activity instanceof AudioMergeActivity) {
                // A zero interval means there is no gap or overlap to apply, so the mode is forced
                // off even if a switch is on.
                if (intervalTime == 0) {
                    playMode = MODE_OFF;
                }
                if (playMode == 2) {
                    ArrayList<Audio> audios = MergeQueue.getInstance().audios;
                    // For overlap, every clip must be at least twice the interval, in ms. For
                    // example, 1.5 s gives 3000, which is compared against each audio's
                    // durationMs.
                    int minDuration = (int) (intervalTime * 1000) * 2;
                    // One clip shorter than the minimum is enough to reject the overlap.
                    for (Audio audio : audios) {
                        if (minDuration > audio.durationMs) {
                            // Returning here skips dismiss, so the dialog stays open with the same
                            // settings.
                            ToastUtils.showResource(this.activity, R.string.overlap_error_tip);
                            return;
                        }
                    }
                }
                dismiss();
                AudioMergeActivity mergeActivity = (AudioMergeActivity) this.activity;
                AudioMerger2 merger = mergeActivity.mergePlayer;
                // When the mode is off, 0 is passed instead of intervalTime, so a leftover
                // interval never reaches the merger.
                if (playMode != MODE_OFF) {
                    merger.initMerge(intervalTime, playMode);
                } else {
                    merger.initMerge(0.0F, playMode);
                }
                MergeSeekBar mergeSeekBar = mergeActivity.mergeSeekBar;
                // The seek bar gets the same mode and the interval in whole milliseconds, e.g. 1.5
                // s becomes 1500, then it is redrawn.
                mergeSeekBar.playMode = playMode;
                mergeSeekBar.intervalMs = (int) (intervalTime * 1000.0F);
                mergeSeekBar.postInvalidate();
            }
        } else if (v.getId() == R.id.switch_mute) {
            // Turning mute on enables its bar, turns overlap off and resets the overlap bar
            // through updateBarState, which also sets intervalTime to 0.
            muteSwitch.setSelected(!muteSwitch.isSelected());
            if (muteSwitch.isSelected()) {
                playMode = 1;
                muteSeekBar.setEnabled(true);
                overlapSeekBar.setEnabled(false);
                overlapSwitch.setSelected(false);
                updateBarState(overlapSeekBar);
                muteText.setVisibility(View.VISIBLE);
            } else {
                // Turning mute off falls back to overlap if that switch is still selected,
                // otherwise to off.
                if (overlapSwitch.isSelected()) {
                    playMode = 2;
                } else {
                    playMode = MODE_OFF;
                }
                muteSeekBar.setEnabled(false);
                muteText.setVisibility(View.INVISIBLE);
            }
            overlapText.setVisibility(View.INVISIBLE);
            // The mute bar is restyled in both cases; if it ended disabled, its progress and
            // intervalTime go to 0.
            updateBarState(muteSeekBar);
        } else if (v.getId() == R.id.switch_overlap) {
            overlapSwitch.setSelected(!overlapSwitch.isSelected());
            if (overlapSwitch.isSelected()) {
                // Mirror of the mute branch: overlap on disables the mute bar, deselects mute and
                // resets that bar.
                playMode = 2;
                overlapSeekBar.setEnabled(true);
                muteSeekBar.setEnabled(false);
                muteSwitch.setSelected(false);
                updateBarState(muteSeekBar);
                muteText.setVisibility(View.INVISIBLE);
                overlapText.setVisibility(View.VISIBLE);
            } else {
                if (muteSwitch.isSelected()) {
                    playMode = 1;
                } else {
                    playMode = MODE_OFF;
                }
                overlapSeekBar.setEnabled(false);

                muteText.setVisibility(View.INVISIBLE);
                overlapText.setVisibility(View.INVISIBLE);
            }
            updateBarState(overlapSeekBar);
        } else {
            dismiss();
        }
        // Both labels read 0.0s after any click, confirm and cancel included, in line with the
        // interval resets done by a toggle.
        muteText.setText("0.0s");
        overlapText.setText("0.0s");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            playMode = args.getInt("playMode");
            intervalTime = args.getFloat("intervalTime");
        }
        View view = inflater.inflate(R.layout.dialog_merge_play_mode, container, false);
        ImageView cancel = view.findViewById(R.id.cancel_tv);
        ImageView enter = view.findViewById(R.id.enter_tv);
        cancel.setOnClickListener(this);
        enter.setOnClickListener(this);
        muteSwitch = view.findViewById(R.id.switch_mute);
        muteSwitch.setOnClickListener(this);
        overlapSwitch = view.findViewById(R.id.switch_overlap);
        overlapSwitch.setOnClickListener(this);


        muteSeekBar = view.findViewById(R.id.mute_seekBar);
        overlapSeekBar = view.findViewById(R.id.overlap_seekBar);
        muteSeekBar.setOnSeekBarChangeListener(this);
        overlapSeekBar.setOnSeekBarChangeListener(this);
        overlapText = view.findViewById(R.id.overlap_tv);
        muteText = view.findViewById(R.id.mute_tv);

        float lastInterval = intervalTime;
        if (playMode == 1) {
            muteSwitch.setSelected(true);
            overlapSwitch.setSelected(false);
            intervalTime = lastInterval;
            // Progress is tenths of a second: an interval of 1.5 sets progress 15.
            muteSeekBar.setProgress((int) (intervalTime * 10));
            muteText.setVisibility(View.VISIBLE);
            muteText.setText(intervalTime + "s");
            overlapSeekBar.setEnabled(false);
        } else if (playMode == 2) {
            overlapSwitch.setSelected(true);
            muteSwitch.setSelected(false);
            intervalTime = lastInterval;
            overlapSeekBar.setProgress((int) (intervalTime * 10));
            overlapText.setVisibility(View.VISIBLE);
            overlapText.setText(intervalTime + "s");
            muteSeekBar.setEnabled(false);
        } else {
            muteSwitch.setSelected(false);
            overlapSwitch.setSelected(false);
            muteSeekBar.setEnabled(false);
            overlapSeekBar.setEnabled(false);
            overlapText.setVisibility(View.INVISIBLE);
            muteText.setVisibility(View.INVISIBLE);
        }

        // The bar styling is applied after a 100 ms delay rather than inline. A bar that is
        // disabled at that point is reset to 0; intervalTime is kept unless the mode is off.
        muteSeekBar.postDelayed(()-> { float keep = intervalTime; updateBarState(muteSeekBar); if (playMode != MODE_OFF) intervalTime = keep; },100);
        overlapSeekBar.postDelayed(()-> { float keep = intervalTime; updateBarState(overlapSeekBar); if (playMode != MODE_OFF) intervalTime = keep; },100);
        return view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags change the interval; setProgress calls from onCreateView or
        // updateBarState arrive with fromUser false and are ignored.
        if (!fromUser) return;
        // Progress 7 gives 0.7 s; both bars write the same intervalTime, and only the label of the
        // moved bar is updated.
        intervalTime = seekBar.getProgress() / 10f;
        if (seekBar == muteSeekBar) {
            muteText.setText(intervalTime + "s");
        } else {
            overlapText.setText(intervalTime + "s");
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }

}
