/*
 * Immutable event carrying a single audio item to its subscribers.
 */
package app.event;

import com.prisario.mix.data.AudioItem;

public final class AudioItemEvent {
    public final AudioItem item;

    public AudioItemEvent(AudioItem item) {
        this.item = item;
    }
}
