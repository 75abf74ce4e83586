/*
 * Pairs an Audio item with a display label.
 */
package app.ringtone;

import com.prisario.ringtone.entity.Audio;

public final class AudioLabel {
    public final Audio audio;
    public final String label;

    public AudioLabel(Audio audio, String label) {
        this.audio = audio;
        this.label = label;
    }
}
