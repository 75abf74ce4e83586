/*
 * Watches activity lifecycle events to measure how long the app has been away and to act when the
 * user comes back. Creating, pausing and stopping an activity record lastActiveTime. The first
 * start after a creation only clears justCreated. Any later start compares the time away with the
 * reopen threshold and, when no full-screen ad or gift dialog is showing, creates missing helper
 * objects in AdConfig. After more than a minute away, it drops loaded ads older than an hour from
 * the preloader and refills the affected groups. Destroying an activity dismisses any leave or
 * rate dialog tied to it.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import adconfig.AdConfig;
import app.ads.AdManager;
import app.advert.prefs.AdvPreferences;
import app.cache.AdPreloader;
import app.cache.SlotArray;
import app.prinolia.GiftDetailDialog;
import app.media.utils.MediaHelper;
import app.rate2.LeaveDialog;
import app.rate2.RateDialog;
import util.BitUtils;

public final class AppLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    /**
     * Elapsed-realtime stamp of the last create, pause, stop or start; onActivityStarted measures
     * the time away from it.
     */
    public long lastActiveTime;
    /**
     * Set on create so the start that directly follows a creation is not treated as a return from
     * the background.
     */
    public boolean justCreated;

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        lastActiveTime = SystemClock.elapsedRealtime();
        justCreated = true;
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        // Each dialog is dismissed only when it belongs to the activity being destroyed, and its
        // static current reference is cleared. Exceptions are swallowed so one failure does not
        // stop the other cleanup.
        try {
            if (LeaveDialog.current != null && LeaveDialog.current.getContext() == activity) {
                LeaveDialog.current.dismiss();
                LeaveDialog.current = null;
            }
        } catch (Exception e) {
        }
        try {
            RateDialog rateDialog = RateDialog.current;
            if (rateDialog != null && rateDialog.activity == activity) {
                rateDialog.dismiss();
                RateDialog.current = null;
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        lastActiveTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        AdConfig.onAppResumed();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        long elapsedRealtime;
        elapsedRealtime = SystemClock.elapsedRealtime();
        // The first start after a creation skips every check below, but lastActiveTime is still
        // updated at the end.
        if (justCreated) {
            justCreated = false;
        } else {
            // For example, a stop at 100000 ms and a start at 150000 ms give 50000 ms away.
            long timeSinceLastActive = elapsedRealtime - lastActiveTime;
            if (!AdConfig.fullScreenShowing) {
                boolean giftShowing = false;
                try {
                    Dialog currentGiftDialog = GiftDetailDialog.current;
                    if (currentGiftDialog != null && currentGiftDialog.isShowing()) {
                        giftShowing = true;
                    }
                } catch (Exception e) {
                    giftShowing = false;
                }
                if (!giftShowing) {
                    // A reopenInterval of -1 only forces the first branch. intervalMet still uses
                    // max(-1, stored preference), which is 40000 when the preference is missing.
                    // With reopenInterval 30000 and no stored value, the threshold is 40000, so
                    // 50000 ms away meets it.
                    boolean alwaysShow = AdConfig.reopenInterval == -1;
                    boolean intervalMet = timeSinceLastActive >= Math.max(AdConfig.reopenInterval, AdvPreferences.getPreferences().getInt("reopen_dialog_interval", 40000));
                    if (alwaysShow || intervalMet) {
                        if (AdConfig.bitUtils == null) {
                            AdConfig.bitUtils = new BitUtils();
                        }
                        AdConfig.bitUtils.getClass();
                    }
                    // This branch needs the threshold to be met; alwaysShow alone does not reach
                    // it.
                    if (intervalMet) {
                        if (AdConfig.mediaHelper == null) {
                            AdConfig.mediaHelper = new MediaHelper();
                        }
                        AdConfig.mediaHelper.getClass();
                    }
                }
            }
            // The stale-ad sweep runs after more than 60000 ms away, even while a full-screen ad
            // is showing.
            if (timeSinceLastActive > 60000) {
                AdPreloader preloader = AdManager.getInstance().preloader;
                // Group keys are collected first and filled only after the map iteration ends, so
                // fill never runs in the middle of iterating slotsByKey.
                ArrayList<String> expiredGroups = new ArrayList<>();
                for (Map.Entry entry : (Set<Map.Entry>) preloader.slotsByKey.entrySet()) {
                    SlotArray slotArray = (SlotArray) entry.getValue();
                    long now = SystemClock.elapsedRealtime();
                    boolean cleared = false;
                    for (int i = 0; i < slotArray.slots.length; i++) {
                        BaseAdItem item = slotArray.slots[i];
                        // Loaded ads older than an hour are dropped
                        if (item != null && item.getState() == 2 && now - item.lastLoadTime > 3600000L) {
                            slotArray.slots[i] = null;
                            cleared = true;
                        }
                    }
                    if (cleared) {
                        expiredGroups.add((String) entry.getKey());
                    }
                }
                for (String groupName : expiredGroups) {
                    BaseAdItem[] slots = preloader.getSlots(groupName).slots;
                    BaseAdItem first;
                    // An empty slot array gives a null first item, which leads to a refill.
                    if (slots.length > 0) {
                        first = slots[0];
                    } else {
                        first = null;
                    }
                    // A group is skipped when its first slot holds an item at state 2 or below
                    // (pending or loaded). Empty, failed, shown or closed first slots cause a
                    // fill. An app-open item past its expiry reports 3 here, so its group is
                    // refilled.
                    if (first != null && first.getState() <= 2) {
                        continue;
                    }
                    preloader.fill(groupName, false, 0, null);
                }
            }
        }
        // The stamp is updated on every start, including the first start after a creation.
        lastActiveTime = elapsedRealtime;
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        lastActiveTime = SystemClock.elapsedRealtime();
    }
}
