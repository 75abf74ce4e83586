/*
 * Runnable that defers one of two actions chosen by kind. Kind 0 wraps arg in an EffectCallback
 * and dispatches it through the target EffectsManager's listener list. Any other kind removes the
 * item at index arg from a QueueController target.
 */
package app.sound;

import playqueue.QueueController;

public final class DeferredCall implements Runnable {
    public final int kind;
    public final int arg;
    public final Object target;

    /**
     * The parameter order is arg, kind, target, not the field order; EffectsManager.notifyChanged
     * calls it as (flags, 0, this).
     */
    public DeferredCall(int arg, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        int idx = this.arg;
        Object target = this.target;
        switch (kind) {
            case 0:
                // The target must match the kind, or the cast throws ClassCastException.
                EffectsManager fx = (EffectsManager) target;
                fx.getClass();
                EffectCallback dispatch = new EffectCallback(fx, idx);
                fx.listeners.dispatch(dispatch);
                break;
            default:
                QueueController queue = (QueueController) target;
                queue.removeAt(idx);
                break;
        }
    }
}
