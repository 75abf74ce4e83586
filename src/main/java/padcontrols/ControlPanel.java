/*
 * Finds the controls under control_layout in the given root and wires them to the PadPlayer. The
 * play button toggles playback. Seek bar changes made by the user are sent to the music player as
 * a position, while changes with fromUser false are ignored, so progress set from code does not
 * seek. Nothing here updates the cover, the title or the bar.
 */
package padcontrols;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.drumpad.activity.DrumPadActivity;
import com.prisario.music.view.SeekBar;

import audio.dj.mixer.music.mixer.R;
import padplayer.PadPlayer;

/**
 * The backing track controls of the drum pad: play/pause, the track's cover and title, and a seek
 * bar that moves the track when the user drags it.
 */
public final class ControlPanel implements View.OnClickListener {

    public final DrumPadActivity activity;
    public final PadPlayer padPlayer;
    public final View playButton;
    public final ImageView musicIcon;
    public final TextView musicTitle;
    public final SeekBar seekBar;

    public ControlPanel(DrumPadActivity activity, PadPlayer padPlayer, View rootView) {
        this.activity = activity;
        this.padPlayer = padPlayer;
        // rootView must contain control_layout; without it the next lookups throw a
        // NullPointerException.
        View controlLayout = rootView.findViewById(R.id.control_layout);
        playButton = controlLayout.findViewById(R.id.play);
        musicIcon = controlLayout.findViewById(R.id.music_icon);
        musicTitle = controlLayout.findViewById(R.id.music_title);
        seekBar = controlLayout.findViewById(R.id.seek_bar);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch() {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress is passed unchanged, so the bar's range must match the player's
                    // seek units.
                    ControlPanel.this.padPlayer.musicPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        padPlayer.toggle();
    }
}
