/*
 * Lazily created singleton that routes ad requests to a single AdPreloader. Interstitials go
 * through show(placement, shower): it asks the shower whether it may show, takes a loaded item
 * only then, records the attempt for the diagnostic screen and hands the result back to the
 * shower's w(). Native containers, rewarded ads and the context-based show check
 * AppConfig.adsEnabled and the AdConfig switches first, and do nothing when they are off.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import androidx.work.j_2;

import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.RequestBuilder;

import adconfig.AdConfig;
import adtest.AdTestState;
import app.adv.screen.ExitAdShower;
import app.adv.screen.InterstitialAdShower;
import app.adv.screen.SplashAdShower;
import enterad.EnterAdParams;
import exitad.ExitAdParams;
import jumpad.JumpAdParams;
import ads.AdInitParams;
import ads.AdOptions;
import app.cache.AdPreloader;
import app.headset.util.ActivityTracker;
import app.init.AppConfig;

/**
 * Entry point of the ad system: holds the preloader, preloads placements, hands loaded
 * interstitials to the screen showers and creates native ad containers.
 */
public final class AdManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile AdManager instance;

    /** The application context, set once ads are initialised; null before that. */
    public Context context;
    public AdOptions options;
    public final app.admanager.AdsState adsState = new app.admanager.AdsState();
    public final AdPreloader preloader = new AdPreloader();
    public final Settings settings = new Settings();
    public final RewardAds rewardAds = new RewardAds();

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and taking the lock.
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /** Starts loading every named placement that has a free slot. */
    public void preload(String... placements) {
        // A null array returns early; null names inside the array are still passed to the
        // preloader.
        if (placements == null) {
            return;
        }
        for (String placement : placements) {
            preloader.fill(placement, false, -1, null);
        }
    }

    /**
     * Lets a shower present the placement's interstitial: when the shower is forced or its own
     * check allows it, a loaded interstitial is taken from the preloader. The shower gets that
     * item, or null, and whether it may fall back to a gift page.
     */
    public void show(String placement, j_2 shower) {
        boolean allowed = shower.forceShow || shower.u();
        // A disallowed show never takes an item, so the loaded interstitial stays in the preloader
        // for a later call.
        BaseAdItem item = allowed ? preloader.takeLoaded(placement) : null;
        // The shower only accepts interstitials, so any other item taken for the placement is
        // destroyed rather than left unused.
        if (item != null && !(item instanceof InterstitialAdItem)) {
            item.destroy();
            item = null;
        }
        // Recorded before w() runs, with allowed as computed, even when no item was loaded.
        record(placement, shower, allowed);
        // allowed also serves as fallbackGift, so a permitted show with nothing loaded may present
        // the shower's substitute instead.
        shower.w((InterstitialAdItem) item, allowed);
    }

    /** Notes for the diagnostic screen how the start-up, in-app or exit ad last ran. */
    private static void record(String placement, j_2 shower, boolean allowed) {
        AdTestState state = AdTestState.getInstance();
        // Only these three shower types are recorded; any other shower leaves the diagnostic state
        // as it was.
        if (shower instanceof SplashAdShower) {
            state.enterAd = new EnterAdParams(placement, true);
        } else if (shower instanceof ExitAdShower) {
            state.exitAd = new ExitAdParams(placement);
        } else if (shower instanceof InterstitialAdShower) {
            InterstitialAdShower jump = (InterstitialAdShower) shower;
            JumpAdParams params = new JumpAdParams(placement);
            params.showInterstitialAd = allowed;
            params.intervalClassify = jump.adKeyPrefix;
            params.intervalType = "main";
            params.defaultIntervalCount = jump.intervalCount;
            params.firstIntervalCount = jump.minCount;
            // The same intervalCount fills both the default count and the count used after the
            // start-up ad; the increment is fixed at 1.
            params.firstIntervalCountIfEnterAdShown = jump.intervalCount;
            params.incrementIntervalCount = 1;
            state.jumpAd = params;
        }
    }

    public void showInterstitial(String placement, j_2 shower) {
        show(placement, shower);
    }

    /** Shows the main interstitial on the given activity when one is loaded and ads are on. */
    public void show(Context context) {
        // All three gates must pass: ads on in AppConfig, AdConfig.isAdEnabled(2) true, and a
        // context that is an Activity.
        if (!AppConfig.adsEnabled || !AdConfig.isAdEnabled(2) || !(context instanceof Activity)) {
            return;
        }
        BaseAdItem item = preloader.takeLoaded("ADMOB_INTERSTITIAL_MAIN");
        if (item != null) {
            item.show((Activity) context);
        }
    }

    /**
     * A container that fills itself with the placement's next native ad; null when native ads
     * are off or the placement has no ids.
     */
    public NativeAdsContainer getAdContainer(String placement) {
        // Falls back to the tracked application while context is unset; with neither, no container
        // is made.
        Context host = context != null ? context : ActivityTracker.getInstance().application;
        if (host == null || !AppConfig.adsEnabled || !AdConfig.isAdEnabled(4) || !RequestBuilder.isAvailable(placement)) {
            return null;
        }
        NativeAdsContainer container = new NativeAdsContainer(host, placement);
        preloader.load(placement, false, false, container);
        return container;
    }

    /** The switches and preload groups ads run with, for the diagnostic screen. */
    public AdInitParams getInitParams() {
        // Passes the preloader's current slot key set to the params.
        return new AdInitParams(preloader.slotsByKey.keySet());
    }

    /** Display settings of banners: mode 1 uses the fixed 320x50 banner, others adaptive. */
    public static final class Settings {
        /**
         * Zero by default, so banners are adaptive until the mode is set to 1.
         */
        public int bannerMode;
    }

    /** Shows rewarded ads of a placement. */
    public final class RewardAds {
        /**
         * Shows a loaded rewarded ad of the placement on the top activity; when none is ready, one
         * is loaded for the next call.
         */
        public void show(String placement) {
            if (!AppConfig.adsEnabled || !AdConfig.isAdEnabled(5)) {
                return;
            }
            // When no item is loaded the method returns without showing or requesting anything.
            BaseAdItem item = preloader.takeLoaded(placement);
            if (item == null) {
                return;
            }
            ActivityTracker tracker = ActivityTracker.getInstance();
            Activity top = null;
            // The tracker's list is read under its own lock, so the size check and get see the
            // same list; the last entry is taken as the top activity.
            synchronized (tracker.activities) {
                if (!tracker.activities.isEmpty()) {
                    top = (Activity) tracker.activities.get(tracker.activities.size() - 1);
                }
            }
            // top stays null when no activity is tracked, and it is passed on as it is.
            item.show(top);
        }
    }
}
