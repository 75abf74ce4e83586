/*
 * Passes each ad the preloader delivers to its RewardAdController, which cancels the pending
 * timeout and then shows the ad or reports a result.
 */
package app.reward;

import app.ads.BaseAdItem;
import app.cache.AdPreloader;

public final class RewardCallbackForwarder implements AdPreloader.LoadCallback {
    public final RewardAdController owner;

    public RewardCallbackForwarder(RewardAdController owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoaded(BaseAdItem ad) {
        owner.handleAdResult(ad);
    }
}
