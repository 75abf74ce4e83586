/*
 * Static-only guard helpers; the private constructor blocks instances.
 */
package app.check;

/**
 * Parameter null checks that name the parameter in the exception they throw.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /** Throws a NullPointerException naming the parameter when the value is null. */
    public static void checkParameter(Object value, String name) {
        // Any non-null value returns without effect.
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
