package webview;

/**
 * Listener type a SimpleWebView accepts for changes of its page history; the view does not call
 * it.
 */
public interface OnStackChangedListener {
}
