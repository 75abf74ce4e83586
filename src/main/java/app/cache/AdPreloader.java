/*
 * Keeps a fixed array of ad slots per group name and feeds ad load requests through a main-looper
 * handler that starts them one at a time, spaced by retryDelayMillis. load and takeLoaded hand out
 * a slot whose item is in state 2 and clear that slot, and both then call fill to queue a new item
 * into the first free slot. fill builds the item class from the group's type, stores it in both
 * the slot and pendingTasks, and schedules the handler. PreloadListener receives each result: a
 * success goes to the most recently added waiter, and a failure clears failed slots and queues the
 * next id in a fallback order. The maps, the queue and lastRequestTime are shared by the public
 * methods and the handler.
 */
package app.cache;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import adconfig.AdConfig;

import app.ads.AdItemListener;
import app.ads.AppOpenAdItem;
import app.ads.BannerAdItem;
import app.ads.BaseAdItem;
import app.ads.InterstitialAdItem;
import app.ads.NativeAdItem;
import app.ads.RectangleBannerAdItem;
import app.ads.RewardedAdWrapper;
import app.ads.RewardedInterstitialAdWrapper;
import app.headset.util.ActivityTracker;
import app.headset.util.CollectionUtils;
import app.headset.util.Logger;
import app.headset.util.ToastUtils;

public final class AdPreloader {
    /**
     * Group name to the LoadCallbacks still waiting for an item. load adds to it, removeWaiter
     * drops from it, and a successful load takes from its end.
     */
    public final HashMap waitersByKey = new HashMap<>();
    /**
     * Group name to its SlotArray. getSlots creates the entry on first use, sized from
     * RequestBuilder.getIdCount.
     */
    public final HashMap slotsByKey = new HashMap<>();
    /**
     * Items queued by fill, in order. The handler takes them from the front.
     */
    public final LinkedList pendingTasks = new LinkedList<>();
    /**
     * Minimum gap between two load starts. It is also the delay the handler uses to re-post
     * itself.
     */
    public int retryDelayMillis = 500;
    /**
     * elapsedRealtime of the handler's last attempt. fill subtracts it to decide how long to wait.
     */
    public long lastRequestTime;

    /**
     * Message 0 takes the oldest queued item, attaches a PreloadListener to it, and starts loading
     * only if the item is still in state 0 (moving it to 1). It then re-posts itself until the
     * queue is empty.
     */
    public final Handler handler =
        new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                if (msg.what != 0) return;
                BaseAdItem task = (BaseAdItem) pendingTasks.remove(0);
                task.addListener(new PreloadListener(task));

                try {
                    // This is stamped before the state check, so even a skipped or throwing
                    // attempt counts toward the spacing.
                    lastRequestTime = SystemClock.elapsedRealtime();
                    if (task.getState() == 0) {
                        task.setState(1);
                        task.loadAd2(task.admobId);
                    }
                } catch (Exception e) {
                }

                // The hasMessages check keeps at most one message pending, so two starts are never
                // closer than retryDelayMillis.
                if (!pendingTasks.isEmpty() && !hasMessages(0)) {
                    sendEmptyMessageDelayed(0, retryDelayMillis);
                }
            }
        };

    /**
     * If a slot already holds an item in state 2, the callback gets it at once and the slot is
     * cleared so it cannot be handed out twice. Otherwise, unless checkOnly is set, the callback
     * is registered once to receive the next successful load. With checkOnly and nothing loaded,
     * the callback is never called. An unavailable group gives the callback null.
     */
    public final void load(String groupName, boolean checkOnly, boolean force, LoadCallback callback) {
        if (!RequestBuilder.isAvailable(groupName)) {
            callback.onLoaded(null);
            return;
        }

        SlotArray slots = getSlots(groupName);
        BaseAdItem cached = null;
        for (int i = 0; i < slots.slots.length; i++) {
            BaseAdItem slot = slots.slots[i];
            if (slot != null && slot.getState() == 2) {
                slots.slots[i] = null;
                cached = slot;
                break;
            }
        }

        if (cached != null) {
            callback.onLoaded(cached);
        } else if (!checkOnly) {
            List waiters = (List) waitersByKey.get(groupName);
            if (waiters == null) {
                waiters = new LinkedList<>();
                waitersByKey.put(groupName, waiters);
            }
            if (!waiters.contains(callback)) {
                waiters.add(callback);
            }
        }

        // This runs even after a hit, so the slot just emptied is refilled. force lets fill ignore
        // AdConfig.hideAds.
        fill(groupName, force, -1, null);
    }

    public final SlotArray getSlots(String groupName) {
        SlotArray slots = (SlotArray) slotsByKey.get(groupName);
        if (slots == null) {
            slots = new SlotArray(RequestBuilder.getIdCount(groupName));
            slotsByKey.put(groupName, slots);
        }
        return slots;
    }

    /**
     * Same lookup as load, but returns the item (or null) directly and registers nothing. The
     * refill is never forced.
     */
    public final BaseAdItem takeLoaded(String groupName) {
        if (!RequestBuilder.isAvailable(groupName)) return null;

        SlotArray slots = getSlots(groupName);
        BaseAdItem loaded = null;
        for (int i = 0; i < slots.slots.length; i++) {
            BaseAdItem slot = slots.slots[i];
            if (slot != null && slot.getState() == 2) {
                slots.slots[i] = null;
                loaded = slot;
                break;
            }
        }

        fill(groupName, false, -1, null);
        return loaded;
    }

    public final void removeWaiter(String groupName, LoadCallback callback) {
        List waiters = (List) waitersByKey.get(groupName);
        if (waiters != null) {
            waiters.remove(callback);
        }
    }

    /**
     * slotIndex -1 means pick a free slot; otherwise that index is used as given. fallbackOrder
     * becomes the new item's retry order, and null lets the listener build one on failure.
     */
    public final void fill(String groupName, boolean force, int slotIndex, int[] fallbackOrder) {
        if (!force && AdConfig.hideAds) {
            if (Logger.debugEnabled) {
                Application application = ActivityTracker.getInstance().application;
                ToastUtils.showOnMain(application, 0, "Admob广告已被隐藏(第三方调用)");
            }
            return;
        }

        if (!RequestBuilder.isAvailable(groupName)) return;

        Application application2 = ActivityTracker.getInstance().application;
        if (application2 == null) {
            return;
        }

        SlotArray arrayWrapper = getSlots(groupName);
        BaseAdItem[] slots = arrayWrapper.slots;

        // Without a given index, take the first slot that is empty or has failed.
        int targetIndex = slotIndex;
        // Example: states [2, null, 1] pick index 1. Slots in states 0 to 2 count as busy, so [2,
        // 1, 0] leaves -1 and nothing is queued.
        if (targetIndex == -1) {
            int i = 0;
            while (true) {
                int length = slots.length;
                if (i >= length) {
                    targetIndex = -1;
                    break;
                }

                BaseAdItem slot = slots[i];
                if (slot == null || slot.getState() > 2) {
                    targetIndex = i;
                    break;
                }

                i++;
            }
        }

        BaseAdItem task = null;
        if (targetIndex >= 0) {
            if (AdConfig.useTestIds) {
                Application application3 = ActivityTracker.getInstance().application;
                ToastUtils.showOnMain(application3, 0, groupName + "正在使用Google官方测试id");
            }

            // If the group has no id list, or the index is past its last id, task stays null and
            // fill returns without queuing.
            AdmobIdGroup idGroup = (AdmobIdGroup) RequestBuilder.idGroups.get(groupName);
            if (idGroup == null) {
            } else {
                ArrayList ids = idGroup.getItems();
                int count = CollectionUtils.size(ids);
                if (count == 0 || targetIndex >= count) {
                } else {
                    String admobId = (String) ids.get(targetIndex);
                    int type = idGroup.getType();
                    // Types 4, 8 and 10 share NativeAdItem, which also receives the type. Any
                    // other type leaves task null.
                    switch (type) {
                        case 1:
                            task = new BannerAdItem(targetIndex, count, application2, groupName, admobId);
                            break;
                        case 2:
                            task = new InterstitialAdItem(targetIndex, count, application2, groupName, admobId);
                            break;
                        case 3:
                            task = new RectangleBannerAdItem(targetIndex, count, application2, groupName, admobId);
                            break;
                        case 4:
                        case 8:
                        case 10:
                            task = new NativeAdItem(application2, groupName, type, admobId, targetIndex, count);
                            break;
                        case 5:
                            task = new RewardedAdWrapper(targetIndex, count, application2, groupName, admobId);
                            break;
                        case 6:
                            task = new AppOpenAdItem(targetIndex, count, application2, groupName, admobId);
                            break;
                        case 7:
                            task = new RewardedInterstitialAdWrapper(targetIndex, count, application2, groupName, admobId);
                            break;
                    }
                }
            }
        }

        if (task == null) return;

        task.extraInts = fallbackOrder;
        pendingTasks.add(task);
        // The slot is recorded only when the index fits the array, which is sized by getIdCount
        // rather than by this id list.
        if (targetIndex >= 0 && targetIndex < slots.length) {
            slots[targetIndex] = task;
        }

        // delay = retryDelayMillis - elapsed, kept between 0 and retryDelayMillis. With 500 ms and
        // the last start 200 ms ago, the wait is 300 ms; after 800 ms it is 0.
        if (!pendingTasks.isEmpty() && !handler.hasMessages(0)) {
            long delay = 0L;
            long elapsedSinceLast = SystemClock.elapsedRealtime() - lastRequestTime;
            long pendingDelay = (long) retryDelayMillis - elapsedSinceLast;
            if (pendingDelay >= 0L) {
                if (pendingDelay > retryDelayMillis) {
                    delay = retryDelayMillis;
                } else {
                    delay = pendingDelay;
                }
            }
            handler.sendEmptyMessageDelayed(0, delay);
        }

    }

    /**
     * Receives a loaded item, or null when load finds the group unavailable.
     */
    public interface LoadCallback {
        void onLoaded(BaseAdItem task);
    }

    /**
     * One listener per started item. It removes itself on the first result, so each item reports
     * only once.
     */
    public final class PreloadListener implements AdItemListener {
        public final BaseAdItem task;

        public PreloadListener(BaseAdItem task) {
            this.task = task;
        }

        @Override
        public final void onLoadResult(boolean success) {
            BaseAdItem task = this.task;
            task.listeners.remove(this);

            String groupName = task.groupName;
            int failedIndex = task.admobIdIndex;
            if (success) {
                List waiters = (List) waitersByKey.get(groupName);
                if (waiters == null) {
                    waiters = new LinkedList<>();
                    waitersByKey.put(groupName, waiters);
                }

                // With no waiter, the item stays in its slot in state 2 for a later load or
                // takeLoaded.
                if (waiters.isEmpty()) return;

                // The last waiter added is served first. Its slot is cleared before the handoff,
                // and the group is refilled afterwards.
                LoadCallback callback = (LoadCallback) waiters.remove(waiters.size() - 1);
                if (callback != null) {
                    SlotArray slots = getSlots(groupName);
                    if (failedIndex >= 0 && failedIndex < slots.slots.length) {
                        slots.slots[failedIndex] = null;
                    }
                    callback.onLoaded(task);
                    fill(groupName, false, -1, null);
                }
            } else {
                // All slots in a state above 2, this item's included, are freed so fill can reuse
                // them.
                SlotArray slots = getSlots(groupName);
                for (int i = 0; i < slots.slots.length; i++) {
                    BaseAdItem existing = slots.slots[i];
                    if (existing != null && existing.getState() > 2) {
                        slots.slots[i] = null;
                    }
                }

                // Retry order: the failed index first, then the remaining indices in sequence.
                if (task.extraInts == null) {
                    int priority = task.priority;
                    // Example: priority 4 and failed index 2 give [2, 0, 1, 3]. A priority of 0
                    // gives an empty order, and no retry happens.
                    int[] order = new int[priority];
                    task.extraInts = order;
                    if (priority > 0) {
                        order[0] = failedIndex;
                        int value = 0;
                        for (int i = 1; i < priority; i++) {
                            if (value == failedIndex) {
                                value++;
                            }
                            task.extraInts[i] = value;
                            value++;
                        }
                    }
                }

                // Only indices after the failed one in the order are tried.
                int[] fallbackOrder = task.extraInts;
                int skipIndex = failedIndex;
                // With order [2, 0, 1, 3] and index 2 failing, 0 is tried first if its slot is
                // free. When 0 then fails, the same order is passed along, so 1 comes next, then
                // 3. The chain ends after the last entry, and each step queues at most one item.
                for (int candidate : fallbackOrder) {
                    if (candidate == skipIndex) {
                        skipIndex = -1;
                    } else if (skipIndex == -1) {
                        BaseAdItem existing = null;
                        if (candidate >= 0) {
                            if (candidate < slots.slots.length) {
                                existing = slots.slots[candidate];
                            }
                        }

                        if (existing == null || existing.getState() > 2) {
                            // This refill is not forced, so AdConfig.hideAds also stops the retry
                            // chain.
                            fill(groupName, false, candidate, fallbackOrder);
                            return;
                        }
                    }
                }
            }
        }

        @Override public final void onShown() {}
        @Override public final void onAdClosed() {}
        @Override public final void onAdOpened() {}
    }
}
