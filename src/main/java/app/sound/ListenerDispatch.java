/*
 * Packs one progress report as a CallbackList.Action. For each observer, it calls onProgress with
 * the stored player and position, and reads the player's duration at delivery time rather than
 * when the action was built.
 */
package app.sound;

import app.media.CallbackList;
import app.media.PlaybackObserver;

public final class ListenerDispatch implements CallbackList.Action {
    public final PlayerController player;
    public final int position;

    public ListenerDispatch(PlayerController player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public final void accept(Object obj) {
        PlaybackObserver playbackObserver = (PlaybackObserver) obj;
        PlayerController player = this.player;
        playbackObserver.onProgress(player, player.getDuration(), this.position);
    }
}
