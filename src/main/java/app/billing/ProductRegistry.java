/*
 * Wraps a raw, initially empty HashMap that BillingManager creates once.
 */
package app.billing;

import java.util.HashMap;

public final class ProductRegistry {

    public final HashMap products = new HashMap();

    public ProductRegistry() {
    }
}
