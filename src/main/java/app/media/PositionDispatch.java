/*
 * Passes one timer position reading from PlayerController to each PlayerListener through
 * onPositionChanged.
 */
package app.media;

public final class PositionDispatch implements CallbackList.Action {

    public final PlayerController controller;
    public final int position;

    public PositionDispatch(PlayerController ctrl, int pos) {
        this.controller = ctrl;
        this.position = pos;
    }

    @Override
    public final void accept(Object item) {
        // The position sent was fixed when the timer message was sent, not when this dispatch
        // runs.
        PlayerController.PlayerListener listener = (PlayerController.PlayerListener) item;
        int duration = controller.engine.getDuration();
        listener.onPositionChanged(position);
    }
}
