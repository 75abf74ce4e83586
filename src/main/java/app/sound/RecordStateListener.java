/*
 * Counts the live activities plus the running record service, and keeps two app-wide listeners
 * registered while that count is above zero. One is a content observer on external audio media for
 * the scan scheduler; the other is a receiver for AUDIO_BECOMING_NOISY in the headset controller.
 * Only events of types 1, 6, 7 and 8 are counted, and lastCount carries the previous total between
 * events.
 */
package app.sound;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.MediaStore;

import com.prisario.mix.mix.HeadsetPlugController;
import com.prisario.mix.service.RecordService;

import app.headset.util.ActivityTracker;
import app.headset.util.CompatUtils;
import app.headset.util.Logger;
import app.headset.util.SdkVersion;
import app.media.scan.MediaScanScheduler;

public final class RecordStateListener implements ActivityTracker.LifecycleListener {
    public int lastCount;

    // Registers the media observer and headset receiver while any activity or the record service is alive.
    @Override
    public final void onEvent(ActivityTracker.LifecycleEvent lifecycleEvent) {
        int eventType = lifecycleEvent.eventType;
        if (eventType == 1 || eventType == 6 || eventType == 7 || eventType == 8) {
            int activityCount = lifecycleEvent.activityCount;
            // A running record service counts as one more holder, so listeners stay registered
            // when no activity is left.
            int count = activityCount + (RecordService.running ? 1 : 0);
            int previousCount = this.lastCount;
            // Only the exact steps from 0 to 1 and from 1 to 0 change registration; any other
            // change just updates lastCount.
            if (previousCount == 0 && count == 1) {
                MediaScanScheduler scheduler = MediaScanScheduler.getInstance();
                Context context = ActivityTracker.getInstance().application;
                // scanPending guards against registering the observer twice; the headset
                // controller's registered flag does the same below.
                if (!scheduler.scanPending) {
                    scheduler.scanPending = true;
                    // Descendant URIs are observed only on API 29 or later.
                    context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SdkVersion.isAtLeast(29), scheduler.observer);
                }
                HeadsetPlugController headsetController = HeadsetPlugController.getInstance();
                if (!headsetController.registered) {
                    Logger.log("register");
                    SystemClock.elapsedRealtime();
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("android.media.AUDIO_BECOMING_NOISY");
                    CompatUtils.registerReceiverCompat(headsetController.context, headsetController, intentFilter);
                    headsetController.registered = true;
                    Logger.log("register mBluetoothHeadsetOn:false mHeadsetOn:false");
                }
            } else if (previousCount == 1 && count == 0) {
                MediaScanScheduler scheduler2 = MediaScanScheduler.getInstance();
                Context context2 = ActivityTracker.getInstance().application;
                if (scheduler2.scanPending) {
                    scheduler2.scanPending = false;
                    context2.getContentResolver().unregisterContentObserver(scheduler2.observer);
                }
                HeadsetPlugController headsetController2 = HeadsetPlugController.getInstance();
                if (headsetController2.registered) {
                    Logger.log("unregister");
                    headsetController2.context.unregisterReceiver(headsetController2);
                    headsetController2.registered = false;
                }
            }
            // Stored for every counted event, so the next event compares against this total.
            this.lastCount = count;
            return;
        }
    }
}
