/*
 * Calls one PlayerCallback method, picked by a kind code, for each listener dispatched by
 * AudioPlayerController.
 */
package app.media;

public final class DispatchCallback implements CallbackList.Action {

    public final int kind;
    public final AudioPlayerController controller;

    public DispatchCallback(AudioPlayerController ctrl, int kind) {
        this.kind = kind;
        this.controller = ctrl;
    }

    @Override
    public final void accept(Object obj) {
        // Kind 0 calls onControllerChanged; any other kind calls onItemChanged with the
        // controller's currentItem as it is when the dispatch runs.
        switch (kind) {
            case 0:
                ((AudioPlayerController.PlayerCallback) obj).onControllerChanged(controller);
                break;
            default:
                ((AudioPlayerController.PlayerCallback) obj).onItemChanged(controller.currentItem);
                break;
        }
    }
}
