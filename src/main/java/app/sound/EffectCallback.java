/*
 * CallbackList action that calls onEffectChanged on each listener it is handed, passing along the
 * stored EffectsManager and index.
 */
package app.sound;

import app.media.CallbackList;

public final class EffectCallback implements CallbackList.Action {
    public final EffectsManager effects;
    public final int index;

    public EffectCallback(EffectsManager effects, int index) {
        this.effects = effects;
        this.index = index;
    }

    @Override
    public final void accept(Object listener) {
        // The list must hold only EffectListener objects, or this cast fails.
        EffectsManager.EffectListener fxListener = (EffectsManager.EffectListener) listener;
        EffectsManager fx = effects;
        fx.getClass();
        fxListener.onEffectChanged(fx, this.index);
    }
}
