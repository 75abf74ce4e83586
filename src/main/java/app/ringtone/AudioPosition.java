/*
 * Pairs an Audio item with its index in a list.
 */
package app.ringtone;

import com.prisario.ringtone.entity.Audio;

public final class AudioPosition {
    public final Audio audio;
    public final int index;

    public AudioPosition(Audio audio, int index) {
        this.audio = audio;
        this.index = index;
    }
}
