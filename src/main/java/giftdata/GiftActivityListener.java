/*
 * Stateless lifecycle listener shared through INSTANCE. When the first activity is created, it
 * asks GiftManager's gift list to load. It does nothing for later activities or for other events.
 */
package giftdata;

import gift.GiftManager;

import app.headset.util.ActivityTracker;

/**
 * Watches the activity lifecycle for the gift wall: when the first activity of the app is
 * created, the stored gift list is loaded so the wall is ready when a screen asks for it.
 */
public final class GiftActivityListener implements ActivityTracker.LifecycleListener {
    public static final GiftActivityListener INSTANCE = new GiftActivityListener();

    private GiftActivityListener() {
    }

    @Override
    public void onEvent(ActivityTracker.LifecycleEvent event) {
        // 1 = created; the count includes the new activity, so 1 means the app just opened.
        if (event.eventType == 1 && event.activityCount == 1) {
            GiftManager manager = GiftManager.getInstance();
            // With the app wall off, the list is not loaded at all.
            if (manager.giftList.appWallEnabled) {
                manager.giftList.ensureLoaded();
            }
        }
    }
}
