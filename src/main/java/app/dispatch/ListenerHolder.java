/*
 * Serves as a CallbackList.Action: the list calls accept once per registered listener, and the
 * kind picks how source and listener are cast and which callback fires.
 */
package app.dispatch;

import app.media.CallbackList;
import app.playback.LoopController;

/**
 * Delivers one notice to each listener of a controller; the kind picks the notice. Kind 9 tells a
 * loop listener the loop controller's index and current loop state.
 */
public final class ListenerHolder implements CallbackList.Action {
    public final Object source;
    public final int kind;

    public ListenerHolder(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final void accept(Object listener) {
        switch (kind) {
            case 9: {
                // Index and state are read at the moment each listener is notified.
                LoopController controller = (LoopController) source;
                ((LoopController.LoopListener) listener).onLoopChanged(controller.index, controller.loopState);
                break;
            }
            default:
                // Any kind other than 9 throws on the first listener.
                throw new IllegalArgumentException("Unknown notice " + kind);
        }
    }
}
