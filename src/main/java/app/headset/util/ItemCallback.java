/*
 * Callback that receives one AudioItem at a time through onItem.
 */
package app.headset.util;

import com.prisario.mix.data.AudioItem;

public interface ItemCallback<E> {
    void onItem(AudioItem e);
}
