/*
 * Receives an ad item's load result and its shown, opened and closed events.
 */
package app.ads;

public interface AdItemListener {
    void onAdClosed();

    void onAdOpened();

    void onLoadResult(boolean success);

    void onShown();
}
