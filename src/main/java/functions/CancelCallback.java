/*
 * One-method callback that receives the cancellation cause and returns nothing.
 */
package functions;

/**
 * Called with the cause when a result is dropped because its task was cancelled.
 */
public interface CancelCallback {

    void invoke(Throwable cause);
}
