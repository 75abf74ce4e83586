/*
 * Immutable event carrying one audio item set to whoever receives it.
 */
package app.event;

import com.prisario.mix.data.AudioItemSet;

public final class AudioSetEvent {
    public final AudioItemSet itemSet;

    public AudioSetEvent(AudioItemSet itemSet) {
        this.itemSet = itemSet;
    }
}
