/*
 * Callbacks for changes in playing status, in the current track and in the playback position.
 */
package app.media;

import com.prisario.mix.data.AudioItem;

public interface PlaybackObserver {

    void onPlayingChanged(app.sound.PlayerController controller, boolean isPlaying);

    void onTrackChanged(app.sound.PlayerController controller, AudioItem item);

    void onProgress(app.sound.PlayerController controller, int positionMs, int durationMs);
}
