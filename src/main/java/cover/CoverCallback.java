/*
 * Listener contract with one method taking any event object and one taking nothing.
 */
package cover;

public interface CoverCallback {
    void onEvent(Object event);

    void onDone();
}
