/*
 * Delivers one deferred notice to each listener it is handed. The same object serves as a
 * CallbackList action and an ObserverList receiver, and accept simply forwards to receive. The
 * type picks both the call and how owner is cast, and owner is passed unchanged to every listener.
 */
package com.airbnb.lottie;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.headset.util.ObserverList;
import app.media.CallbackList;
import app.sound.EffectsManager;

/**
 * A deferred notice picked by its number. 3: tells a billing listener that a product's purchase
 * state changed (the owner is the ProductInfo). 4: tells an effects listener that the effects
 * manager (EffectsManager) was put back to its defaults.
 */
public final class d_2 implements CallbackList.Action, ObserverList.Receiver {
    /**
     * Cast per type at delivery: ProductInfo for 3, EffectsManager for 4. A mismatched pair fails
     * there with ClassCastException.
     */
    public final Object owner;
    public final int type;

    public d_2(Object owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void accept(Object item) {
        receive(item);
    }

    @Override
    public final void receive(Object item) {
        switch (type) {
            case 3:
                ((ProductListener) item).onProductChanged(3, (ProductInfo) owner);
                break;
            case 4:
                ((EffectsManager.EffectListener) item).onEffectsReset((EffectsManager) owner);
                break;
            default:
                // An unknown type is only caught on the first delivery, not at construction.
                throw new IllegalArgumentException("Unknown notice " + type);
        }
    }
}
