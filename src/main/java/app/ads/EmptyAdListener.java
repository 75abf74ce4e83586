package app.ads;

/**
 * No-op listener; every callback but onAdClosed is final and ignores its event. onAdClosed
 * does nothing either, but subclasses may override it.
 */
public class EmptyAdListener implements AdItemListener {
    @Override
    public final void onLoadResult(final boolean success) {
    }

    @Override
    public final void onShown() {
    }

    @Override
    public final void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    }
}
