/*
 * Previews one audio, passed as the "audio" argument, with a play/pause button, elapsed and total
 * time labels and a seek bar. onCreateView creates its own AudioPlayer, registers the dialog as
 * its listener and loads the audio. The player's callbacks then drive the views, and the user's
 * drags on the bar seek the player. Pausing the fragment pauses playback, and destroying the view
 * unregisters the dialog and releases the player.
 */
package ringtone.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.entity.Audio;

import app.audio.player.AudioPlayer;
import ui.dialog.ThemedDialog;
import app.headset.util.TimeUtils;
import app.headset.util.ToastUtils;

public class AudioPreviewDialog extends ThemedDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AudioPlayer.AudioPlayerListener {
    public Audio audio;
    public ImageView playPauseButton;
    public TextView currentTime;
    public TextView totalTime;
    public SeekBar progressBar;
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, onProgress still
     * updates the time label but leaves the bar's thumb under the user's finger.
     */
    public boolean seeking = false;
    public AudioPlayer player;

    @Override
    public final void onProgress(int index, int progress) {
        currentTime.setText(TimeUtils.formatDuration(progress));
        if (!seeking) {
            progressBar.setProgress(progress);
        }
    }

    @Override
    public final void onLoaded(Audio audio) {
        // The bar's range and the total label both come from durationMs, so progress values and
        // the total stay on the same scale.
        progressBar.setMax(audio.durationMs);
        totalTime.setText(TimeUtils.formatDuration(audio.durationMs));
        // Brings the button and the current time in line with the player as soon as loading ends,
        // rather than waiting for the next progress callback.
        onPlayingChanged(player.isPlaying());
        onProgress(player.getDuration(), player.getPosition());
    }

    @Override
    public final void onFinished() {
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        playPauseButton.setSelected(isPlaying);
    }

    @Override
    public final void onError2(int error) {
        // One specific error code shows the invalid-file message, and every other code shows the
        // generic error text.
        ToastUtils.showResource(activity, error == 1879048193 ? R.string.invalid_file : R.string.unknown_error);
    }

    @Override
    public final void onClick(View v) {
        // The button's selected state is not changed here. It changes in onPlayingChanged once the
        // player reports the new state.
        player.togglePlayback();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.getParcelable("audio");
        }
        View contentView = inflater.inflate(R.layout.dialog_audio_preview, container, false);
        currentTime = contentView.findViewById(R.id.current_time);
        totalTime = contentView.findViewById(R.id.total_time);
        playPauseButton = contentView.findViewById(R.id.play_pause);
        playPauseButton.setOnClickListener(this);
        progressBar = contentView.findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(this);
        // This range of 100 holds only until onLoaded replaces it with the audio's duration.
        progressBar.setMax(100);
        progressBar.setProgress(0);
        player = new AudioPlayer();
        // The listener is registered before load, so callbacks raised while loading reach this
        // dialog.
        player.addListener(this);
        player.load(audio);
        return contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The listener is removed before release, so no later callback touches views that are
        // being torn down. The player must not be used after this.
        player.listeners.remove(this);
        player.release();
    }

    @Override
    public final void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user seek. Updates that onProgress makes through setProgress arrive
        // with fromUser false and are not sent back to the player.
        if (fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        seeking = false;
    }
}
