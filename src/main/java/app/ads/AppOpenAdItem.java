/*
 * Wraps one app-open ad. loadAd2 requests it through AppOpenAd.load with loadCallback, which
 * stores the ad and reports to baseListener. getState layers expiry rules over the base state.
 * showAd installs FullScreenCallback and registers a global-layout listener on the decor view
 * built with this item and the activity. The callbacks keep AdConfig.fullScreenShowing current,
 * and AppLifecycleObserver reads that flag.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.a0_2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import adconfig.AdConfig;
import app.headset.util.RunOnGlobalLayout;

public final class AppOpenAdItem extends BaseAdItem {
    public AppOpenAd appOpenAd;
    /**
     * Set when an ad arrives; getState checks it against the 4-hour limit.
     */
    public long loadTime;
    public final LoadCallback loadCallback = new LoadCallback();
    /**
     * Stamped when a request starts (loadAd2 or setState(1)); getState uses it for the 5-minute
     * pending timeout.
     */
    public long shownTime;

    public AppOpenAdItem(int admobIdIndex, int priority, Application context, String groupName, String admobId) {
        super(admobIdIndex, priority, context, groupName, admobId);
    }

    // A request pending for over 5 minutes or an ad loaded over 4 hours ago counts as failed
    @Override
    public final int getState() {
        int s = super.getState();
        if (s == 1) {
            if (SystemClock.elapsedRealtime() - shownTime > 300000) {
                return 3;
            }
            return s;
        } else if (s != 2 || SystemClock.elapsedRealtime() - loadTime <= 14400000) {
            return s;
        } else {
            return 3;
        }
    }

    @Override
    public final int getAdType() {
        return 6;
    }

    @Override
    public final void loadAd2(String admobId) {
        // Stamped before the request so the pending timeout counts from when the request starts.
        shownTime = SystemClock.elapsedRealtime();
        AdRequest request = AdConfig.buildAdRequest();
        LoadCallback cb = loadCallback;
        AppOpenAd.load(this.context, admobId, request, cb);
    }

    @Override
    public final void setState(int state) {
        // The same stamp is applied when state 1 is set from outside, restarting the 5-minute
        // window.
        if (state == 1) {
            shownTime = SystemClock.elapsedRealtime();
        }
        super.setState(state);
    }

    @Override
    public final void clearAd() {
        // Only the reference is dropped; the full-screen callback stays attached to the ad object.
        if (this.appOpenAd != null) {
            this.appOpenAd = null;
        }
    }

    @Override
    public final boolean showAd(Activity activity) {
        // Returning false leaves the item at state 2 in BaseAdItem.show, so it can be shown later.
        if (appOpenAd == null || activity == null) {
            return false;
        }
        // The flag is raised before the ad appears, so AppLifecycleObserver skips its reopen
        // branch in the meantime.
        AdConfig.fullScreenShowing = true;
        appOpenAd.setFullScreenContentCallback(new FullScreenCallback());
        View decor = activity.getWindow().getDecorView();
        if (decor != null) {
            AdConfig.fullScreenShowing = true;
            a0_2 callback = new a0_2(2, this, activity);
            ViewTreeObserver vto = decor.getViewTreeObserver();
            // The listener is added only while the observer is alive; showAd returns true either
            // way.
            if (vto.isAlive()) {
                RunOnGlobalLayout listener = new RunOnGlobalLayout(decor, callback);
                vto.addOnGlobalLayoutListener(listener);
            }
        }
        return true;
    }

    public final class FullScreenCallback extends FullScreenContentCallback {
        @Override
        public final void onAdDismissedFullScreenContent() {
            // Both dismissal and failure to show clear the flag and report closed. That moves the
            // item to state 6 and releases it.
            AdConfig.fullScreenShowing = false;
            baseListener.onAdClosed();
        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
            AdConfig.fullScreenShowing = false;
            baseListener.onAdClosed();
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            AdConfig.fullScreenShowing = true;
            baseListener.onAdOpened();
        }
    }

    public final class LoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
        @Override
        public final void onAdFailedToLoad(LoadAdError loadAdError) {
            baseListener.onAdFailedToLoad(loadAdError);
        }

        @Override
        public final void onAdLoaded(AppOpenAd appOpenAd) {
            // The time is stamped before onAdLoaded, so getState sees a fresh loadTime as soon as
            // the base state becomes 2.
            loadTime = SystemClock.elapsedRealtime();
            AppOpenAdItem.this.appOpenAd = appOpenAd;
            baseListener.onAdLoaded();
        }
    }
}
