package app.ads;

/**
 * No-op listener; every callback is final and ignores its event.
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
}
