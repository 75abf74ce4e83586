/*
 * Holds the player engine of one track, looked up by index from the RecordManager singleton once,
 * when the item is built.
 */
package audio.album;

import com.prisario.mix.view.RotateAlbumView;

import app.media.PlayerManager;
import app.sound.RecordManager;

public final class RotateAlbumItem implements RotateAlbumView.OnRotateTouchLimiter {
    public final PlayerManager item;

    public RotateAlbumItem(int i) {
        this.item = RecordManager.getInstance().getTrack(i).engine;
    }
}
