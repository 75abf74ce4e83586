/*
 * Holds the callback interface; the private constructor stops instances from being made.
 */
package utils;

/** Callback types of the feedback screen. */
public final class Callbacks {
    private Callbacks() {
    }

    /** Receives the result of a background step. */
    public interface ResultCallback {
        void onResult(Object value);
    }
}
