/*
 * A callback with one method, telling whether a view is now attached to its window.
 */
package attach;

/**
 * Told when a view is attached to or detached from its window.
 */
public interface AttachChangeListener {

    void onAttachChanged(boolean attached);
}
