/*
 * A checked exception carrying only a message, so callers must catch or declare it.
 */
package app.loader;

/**
 * Why a resource load gave no data.
 */
public final class LoadError extends Exception {

    public LoadError(String message) {
        super(message);
    }
}
