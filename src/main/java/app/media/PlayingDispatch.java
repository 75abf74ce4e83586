/*
 * Sends a change in playing status to each PlayerController.PlayerListener that is dispatched.
 */
package app.media;

public final class PlayingDispatch implements CallbackList.Action {

    public final PlayerController manager;
    public final boolean playing;

    public PlayingDispatch(PlayerController pc, boolean playing) {
        this.manager = pc;
        this.playing = playing;
    }

    @Override
    public final void accept(Object entry) {
        // The cast means this action is meant for a CallbackList holding PlayerListener entries.
        PlayerController.PlayerListener listener = (PlayerController.PlayerListener) entry;
        listener.onPlayingChanged(playing);
    }
}
