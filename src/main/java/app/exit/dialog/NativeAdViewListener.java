/*
 * Native ad view listener with no behaviour of its own; GiftAdExitView attaches one to its ad
 * container.
 */
package app.exit.dialog;

import com.prisario.adv.NativeAdsContainer;

public final class NativeAdViewListener implements NativeAdsContainer.OnNativeViewChangedListener {
}
