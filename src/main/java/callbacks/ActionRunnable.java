/*
 * The receiver an ObserverList applies to each registered listener, calling onProductChanged with
 * the stored code and product.
 */
package callbacks;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.headset.util.ObserverList;

/** Tells each product listener that a product changed, with the given change code. */
public final class ActionRunnable implements ObserverList.Receiver {
    public final ProductInfo product;
    public final int code;

    public ActionRunnable(ProductInfo product, int code) {
        this.product = product;
        this.code = code;
    }

    /**
     * Each listener must be a ProductListener; any other object throws ClassCastException.
     */
    @Override
    public final void receive(Object listener) {
        ((ProductListener) listener).onProductChanged(code, product);
    }
}
