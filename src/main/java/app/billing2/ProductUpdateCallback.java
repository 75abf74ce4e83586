/*
 * Tells each ProductListener in an ObserverList that one ProductInfo changed, passing event code 1
 * with it.
 */
package app.billing2;

import app.billing.ProductInfo;
import app.billing.ProductListener;
import app.headset.util.ObserverList;

public final class ProductUpdateCallback implements ObserverList.Receiver {
    public final ProductInfo productState;

    public ProductUpdateCallback(ProductInfo productInfo) {
        this.productState = productInfo;
    }

    @Override // app.headset.util.ObserverList.Receiver
    public final void receive(Object obj) {
        ((ProductListener) obj).onProductChanged(1, this.productState);
    }
}
