package webview;

/**
 * Listener type a SimpleWebView accepts for long clicks on the page; the view does not call it.
 */
public interface OnWebLongClickListener {
}
