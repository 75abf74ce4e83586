/*
 * Records when an instance was created, in epoch milliseconds from System.currentTimeMillis.
 */
package app.billing;

/**
 * Entry of a product in the ProductRegistry: marks the SKU as known, with the time it was
 * registered.
 */
public final class ProductEntry {
    public final long registeredTime = System.currentTimeMillis();
}
