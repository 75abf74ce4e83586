/*
 * Callback for product updates, passing a change code and the product.
 */
package app.billing;

public interface ProductListener {

    void onProductChanged(int changeType, ProductInfo product);
}
