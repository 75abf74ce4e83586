/*
 * Coordinates manual and launch update checks through one shared object. It keeps the activities
 * that show update UI and drops them when ActivityTracker reports them destroyed, so later
 * callbacks find null instead of a dead activity. A manual check is an UpdateCheckTask: it arms a
 * 5-second timeout, receives the result as an UpdateCallback, waits until at least 2 seconds have
 * passed, then shows a toast or starts the update flow on updateActivity. requestId links these
 * steps.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import audio.dj.mixer.music.mixer.R;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import app.dialog2.BaseDialog;
import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;
import app.headset.util.ToastUtils;

import app.preference.PreferenceStore;

@SuppressLint("StaticFieldLeak")
public final class AppUpdater implements ActivityTracker.LifecycleListener {
    public static AppUpdater instance;

    public Activity homeActivity;
    /**
     * Activity that started a manual check. Result toasts go to it, and when it is destroyed its
     * dialogs are dismissed and settingHost is cleared.
     */
    public Activity updateActivity;
    public Activity dialogActivity;
    public UpdateSettingHost settingHost;
    public final AppUpdateHelper updateHelper = new AppUpdateHelper();
    public final PreferenceStore preferences = new PreferenceStore("prisario_app_update");
    /**
     * Start time of the live UpdateCheckTask, or 0 after a timeout or a dismissal. Results from a
     * task whose startTime differs are ignored.
     */
    public long requestId;
    public boolean checkInProgress = false;
    public boolean updateStarted = false;
    /** Set by the home screen once launch checks may run. */
    public boolean enabled;
    /** Set by the settings screen once it has asked whether an update exists. */
    public boolean newsChecked;
    /** Runs the launch update check off the main thread. */
    public final java.util.concurrent.Executor executor = app.threads.ExecutorPools.getNetworkPool();

    /**
     * The second null check inside the class lock stops a thread that waited on the lock from
     * creating a second instance.
     */
    public static AppUpdater getInstance() {
        if (instance == null) {
            synchronized (AppUpdater.class) {
                if (instance == null) {
                    instance = new AppUpdater();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onEvent(ActivityTracker.LifecycleEvent event) {
        // only destroyed activities are released
        if (event.eventType != 6) return;
        Context c = event.context;
        if (c == homeActivity) {
            homeActivity = null;
        } else if (c == updateActivity) {
            BaseDialog.dismissForActivity(updateActivity);
            updateActivity = null;
            settingHost = null;
        } else if (c == dialogActivity) {
            dialogActivity = null;
        }
    }

    public final class UpdateCheckTask implements AppUpdateHelper.UpdateCallback, Runnable {
        public final long startTime = SystemClock.elapsedRealtime();
        final AppUpdater outer = AppUpdater.this;

        /**
         * Claiming requestId makes the results of any older task stale. The self-post arms the
         * timeout handled by run() if no answer comes within 5 seconds.
         */
        public UpdateCheckTask() {
            requestId = startTime;
            MainThread.getInstance().postDelayed(this, 5000);
        }

        @Override
        public final void onUpdateInfo(AppUpdateInfo updateInfo) {
            MainThread.getInstance().remove(this);
            if (requestId != startTime) return;
            // Keeps the waiting UI up for at least 2 seconds. An answer after 500 ms gives
            // remaining = 1500, so it is shown 1.5 s later; after 2300 ms remaining is -300 and it
            // is shown at once.
            long remaining = 2000 - (SystemClock.elapsedRealtime() - startTime);
            if (remaining > 0) {
                MainThread.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateResult(updateInfo);
                    }
                }, remaining);
            } else {
                showUpdateResult(updateInfo);
            }
        }

        public final void showUpdateResult(AppUpdateInfo updateInfo) {
            // Checked again because, during the delay, a dismissal or a newer check may have
            // changed requestId.
            if (requestId != startTime) return;
            Activity activity = updateActivity;
            if (activity == null) return;
            BaseDialog.dismissForActivity(activity);
            if (updateInfo == null) {
                ToastUtils.showResource(updateActivity, R.string.app_update_not_available);
                return;
            }
            // Flexible is preferred over immediate. -1 means neither is allowed, which is reported
            // the same as no update.
            int updateType = -1;
            if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                updateType = AppUpdateType.FLEXIBLE;
            } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                updateType = AppUpdateType.IMMEDIATE;
            }
            if (updateInfo.installStatus() == InstallStatus.INSTALLED || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE || updateType == -1) {
                ToastUtils.showResource(updateActivity, R.string.app_update_not_available);
                return;
            }
            if (updateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                ToastUtils.showResource(updateActivity, R.string.app_update_downloading);
                return;
            }
            boolean started = false;
            // A downloaded update only needs installing. Otherwise the Play flow starts with
            // request code 1059, and its boolean result says whether it launched. A thrown
            // exception leaves started false.
            if (updateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                try {
                    updateHelper.getUpdateManager().completeUpdate();
                    started = true;
                } catch (Exception e) {
                    // reported as a failed install below
                }
            } else {
                try {
                    started = updateHelper.getUpdateManager().startUpdateFlowForResult(updateInfo, updateType, updateActivity, 1059);
                } catch (Exception e) {
                    // reported as a failed install below
                }
            }
            if (!started) {
                ToastUtils.showResource(updateActivity, R.string.update_install_failed);
            }
        }

        @Override
        public final void run() {
            // Timeout path, active only while a check is pending. Zeroing requestId makes a later
            // answer fail the check in onUpdateInfo.
            if (requestId > 0) {
                requestId = 0;
                BaseDialog.dismissAll();
                ToastUtils.showResource(updateActivity, R.string.app_update_not_available);
            }
        }
    }
}
