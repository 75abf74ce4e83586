/*
 * Event carrying a list of audio items; the constructor stores the given list itself, not a copy.
 */
package app.event;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.List;

public final class AudioListEvent {
    public final List<AudioItem> items;

    public AudioListEvent(ArrayList arrayList) {
        this.items = arrayList;
    }
}
