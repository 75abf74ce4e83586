package com.prisario.mix.activity;

import android.app.Activity;
import android.util.Log;

import java.util.LinkedList;

import app.sound.RecordManager;

import app.headset.util.ActivityTracker;

/**
 * FinishAllActivities class for managing the finishing of all active activities and pausing recording.
 * Implements Runnable interface.
 */
public final class FinishAllActivities implements Runnable {

    /**
     * This method is executed when the Runnable is run by a thread. It pauses all recordings and
     * finishes all active activities.
     */
    @Override
    public final void run() {
        // Pause all ongoing recordings
        RecordManager.getInstance().stopAll(false);
        // Finish all active activities
        ActivityTracker tracker = ActivityTracker.getInstance();
        LinkedList<Activity> activities;
        // The list is copied under the tracker's lock and finished outside it, so changes to
        // tracker.activities during finishing do not affect the loop.
        synchronized (tracker.activities) {
            activities = new LinkedList<>(tracker.activities);
        }
        while (!activities.isEmpty()) {
            Activity activity = activities.remove(0);
            if (activity != null) {
                // An exception from one activity does not stop the rest from finishing.
                try {
                    activity.finish();
                } catch (Exception ignored) {
                }
            }
        }
        if (tracker.debugLogging) {
            Log.d("ActivityLifecycle", "finishAllActivities");
        }
    }
}
