/*
 * Shared state machine for every ad item. State 2 means loaded, 3 failed, 4 shown, 5 opened, 6
 * closed and 7 destroyed. Subclasses supply loadAd2, showAd and clearAd and route SDK events
 * through baseListener, which drives onLoadResult and the open and close steps. Listeners sit in a
 * CopyOnWriteArrayList, so they can be added or removed while callbacks iterate. A listener that
 * joins late is told about the current state.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;


public abstract class BaseAdItem {
    /**
     * Each construction takes the next value, starting from 0, to give uniqueId.
     */
    public static int idCounter;
    public final Context context;
    public final String groupName;
    public final String admobId;
    public final int admobIdIndex;
    /**
     * One listener per item, handed to the ad SDK callbacks.
     */
    public final BaseAdListener baseListener = new BaseAdListener(this);
    public int[] extraInts;
    public final int priority;
    /**
     * Set on every load result; AppLifecycleObserver drops loaded items once this is more than an
     * hour old.
     */
    public long lastLoadTime;
    public final CopyOnWriteArrayList listeners;
    public int state;
    public final int uniqueId;

    public BaseAdItem(int admobIdIndex, int priority, Application application, String groupName, String admobId) {
        this.context = application;
        this.groupName = groupName;
        this.admobId = admobId;
        this.admobIdIndex = admobIdIndex;
        this.priority = priority;
        this.listeners = new CopyOnWriteArrayList();
        this.uniqueId = idCounter++;
    }

    public abstract int getAdType();

    public abstract void loadAd2(String adUnitId);

    public abstract void clearAd();

    public abstract boolean showAd(Activity activity);

    public final void addListener(AdItemListener adItemListener) {
        boolean success;
        CopyOnWriteArrayList arrayList = this.listeners;
        // Duplicates are ignored. A null is stored but gets no replay.
        if (!arrayList.contains(adItemListener)) {
            arrayList.add(adItemListener);
            if (adItemListener != null) {
                // Only the latest event is replayed. A listener added at state 5 gets onAdOpened
                // but not onShown, and states 0, 1 and 7 replay nothing.
                if (getState() == 2) {
                    success = true;
                } else {
                    if (getState() == 3) {
                        success = false;
                    } else {
                        if (getState() == 4) {
                            adItemListener.onShown();
                            return;
                        }
                        if (getState() == 5) {
                            adItemListener.onAdOpened();
                            return;
                        } else if (getState() == 6) {
                            adItemListener.onAdClosed();
                            return;
                        }
                        return;
                    }
                }
                adItemListener.onLoadResult(success);
            }
        }
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void onLoadResult(boolean success) {
        this.lastLoadTime = SystemClock.elapsedRealtime();
        // Only the first result, arriving below state 2, changes the state. A later result is
        // reported as false; for example, a load arriving at state 4 gives listeners
        // onLoadResult(false).
        if (getState() < 2) {
            setState(success ? 2 : 3);
        } else {
            success = false;
        }
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            AdItemListener adItemListener = (AdItemListener) it.next();
            if (adItemListener != null) {
                adItemListener.onLoadResult(success);
            }
        }
    }

    /**
     * Subclasses override this to reload their container instead of destroying the item.
     */
    public void release() {
        destroy();
    }

    public final void destroy() {
        // State 7 is terminal, so repeated calls do nothing. Listeners are cleared before clearAd,
        // so no further events reach them.
        if (getState() < 7) {
            setState(7);
            this.listeners.clear();
            clearAd();
        }
    }

    public final void show(Activity activity) {
        // Only a loaded item is shown. If showAd returns false, the item stays at 2 and can be
        // retried.
        if (getState() != 2) {
            return;
        }
        if (showAd(activity) && getState() < 4) {
            setState(4);
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                AdItemListener adItemListener = (AdItemListener) it.next();
                if (adItemListener != null) {
                    adItemListener.onShown();
                }
            }
        }
    }

    @Override
    public String toString() {
        return "BaseAd{mGroupName='" + this.groupName + "', mAdmobId='" + this.admobId + "', mAdmobIdIndex=" + this.admobIdIndex + ", mState=" + this.state + ", mId=" + this.uniqueId + "}";
    }
}
