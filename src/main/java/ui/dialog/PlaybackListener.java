/*
 * Callbacks for play state, current audio and playback progress.
 */
package ui.dialog;

import com.prisario.ringtone.entity.Audio;

public interface PlaybackListener {
    void onPlayStateChanged(boolean isPlaying);

    void onAudioChanged(Audio audio);

    void onProgressChanged(int current, int duration);
}
