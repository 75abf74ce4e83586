/*
 * Packs one playing-state change as a CallbackList.Action and delivers it in one of two shapes
 * chosen by kind. Kind 0 treats the observer as a PlaybackObserver and the source as a
 * PlayerController. Any other kind treats the observer as an AudioPlayerController.PlayerCallback
 * and passes only the state.
 */
package app.sound;

import app.media.AudioPlayerController;
import app.media.CallbackList;
import app.media.PlaybackObserver;
import app.media.PlayerStateListener;

public final class ListenerDispatchByKind implements CallbackList.Action {
    public final int kind;
    public final PlayerStateListener source;
    public final boolean state;

    public ListenerDispatchByKind(PlayerStateListener source, boolean state, int kind) {
        this.kind = kind;
        this.source = source;
        this.state = state;
    }

    @Override
    public final void accept(Object obj) {
        boolean state = this.state;
        PlayerStateListener source = this.source;
        // The kind must match the element type of the list being walked, or the cast throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                ((PlaybackObserver) obj).onPlayingChanged((PlayerController) source, state);
                break;
            default:
                ((AudioPlayerController.PlayerCallback) obj).onPlayingChanged(state);
                break;
        }
    }
}
