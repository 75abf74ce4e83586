/*
 * A single-method callback, so it can be given as a lambda.
 */
package app.privacy;

/**
 * Told the status the consent check ended with (0 or 2).
 */
public interface ConsentCallback {
    void onResult(int status);
}
