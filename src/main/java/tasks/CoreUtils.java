/*
 * Static helpers with no instances: a shared identity marker and a guard around
 * Throwable.addSuppressed.
 */
package tasks;

/**
 * Small shared helpers and markers.
 */
public final class CoreUtils {

    /**
     * Marker for upper-case pinyin output, compared by identity.
     */
    public static final Object UPPERCASE = new Object();

    private CoreUtils() {
    }

    /**
     * Adds other to target's suppressed exceptions, unless they are the same.
     */
    public static void addSuppressed(Throwable target, Throwable other) {
        // Throwable.addSuppressed throws IllegalArgumentException on self-suppression, hence the
        // check.
        if (target != other) {
            target.addSuppressed(other);
        }
    }
}
