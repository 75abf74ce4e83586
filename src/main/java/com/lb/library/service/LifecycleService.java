/*
 * Base for services that report their lifecycle to the shared ActivityTracker: onCreate
 * initializes the tracker with this service as both context and callback, increments the tracker's
 * shared sequence counter and dispatches event 7, while onDestroy decrements the counter and
 * dispatches event 8. Binding is refused because onBind returns null.
 */
package com.lb.library.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.headset.util.ActivityTracker;

public abstract class LifecycleService extends Service implements ActivityTracker.InitCallback {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().init(this, this);

        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.sequence.incrementAndGet();
        tracker.dispatchEvent(this, 7);
    }

    @Override
    public void onInitialized(Application application) {
    }

    @Override
    public void onDestroy() {
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.sequence.decrementAndGet();
        // The tracker hears about the teardown before super.onDestroy runs.
        tracker.dispatchEvent(this, 8);
        super.onDestroy();
    }
}
