/*
 * Declares the listener hook; setInsetsListener is only an alias that routes to
 * setTranslucentListener.
 */
package window.insets;

/**
 * A container that passes the window insets it receives on to a registered listener.
 */
public interface ContainerHost {
    void setTranslucentListener(ViewInsetsListener listener);

    /** Same as {@link #setTranslucentListener(ViewInsetsListener)}. */
    default void setInsetsListener(ViewInsetsListener listener) {
        setTranslucentListener(listener);
    }
}
