/*
 * Throws a NullPointerException whose message names the checked expression, such as "path must not
 * be null".
 */
package checks;

/**
 * Null checks that name the value in the exception they throw.
 */
public final class NullChecks {

    private NullChecks() {
    }

    /** Throws a NullPointerException naming the expression when the value is null. */
    public static void checkNotNull(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
