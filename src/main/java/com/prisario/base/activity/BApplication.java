/*
 * Base Application that binds the ActivityTracker with itself as the callback after the platform's
 * own creation; onInitialized does nothing unless overridden.
 */
package com.prisario.base.activity;

import android.app.Application;

import app.headset.util.ActivityTracker;

/**
 * Base of the app's Application. On creation it binds the ActivityTracker to this application,
 * which calls {@link #onInitialized(Application)} once for the binding.
 */
public abstract class BApplication extends Application implements ActivityTracker.InitCallback {

    @Override
    public void onCreate() {
        super.onCreate();
        ActivityTracker.getInstance().init(this, this);
    }

    @Override
    public void onInitialized(Application application) {
    }
}
