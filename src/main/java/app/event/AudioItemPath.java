/*
 * Immutable event that pairs an audio item with a path string, both set at construction.
 */
package app.event;

import com.prisario.mix.data.AudioItem;

public final class AudioItemPath {
    public final AudioItem item;
    public final String path;

    public AudioItemPath(AudioItem item, String path) {
        this.item = item;
        this.path = path;
    }
}
