/*
 * Immutable event that pairs an audio item set with a path string, both fixed at construction.
 */
package app.event;

import com.prisario.mix.data.AudioItemSet;

public final class AudioSetPathEvent {
    public final AudioItemSet itemSet;
    public final String path;

    public AudioSetPathEvent(AudioItemSet itemSet, String path) {
        this.itemSet = itemSet;
        this.path = path;
    }
}
