/*
 * Immutable event that pairs an audio item with a name string for subscribers.
 */
package app.event;

import com.prisario.mix.data.AudioItem;

public final class AudioItemNameEvent {
    public final AudioItem item;
    public final String name;

    public AudioItemNameEvent(AudioItem item, String name) {
        this.item = item;
        this.name = name;
    }
}
