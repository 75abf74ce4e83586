/*
 * Wraps the Play in-app update manager for the app: it queries update info and reports the result,
 * or null on failure, to one UpdateCallback, and it listens for install-state changes. The manager
 * is created lazily from the Application held by ActivityTracker. Install-state changes either
 * finish a downloaded update at once or show a toast for pending, downloading, unknown and failed
 * states.
 */
package app.update;

import android.app.Application;

import audio.dj.mixer.music.mixer.R;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;

public final class AppUpdateHelper implements InstallStateUpdatedListener {

    /**
     * Set only by getUpdateManager; callers should go through that method rather than reading this
     * field directly.
     */
    public AppUpdateManager updateManager;

    /**
     * Each completed query triggers exactly one of the two listeners, so the callback runs once
     * with the info, or with null if the query failed.
     */
    public final void checkForUpdate(UpdateCallback callback) {
        Task<AppUpdateInfo> appUpdateInfoTask = getUpdateManager().getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new SuccessListener(callback));
        appUpdateInfoTask.addOnFailureListener(new FailureListener(callback));
    }

    /**
     * Creation and listener registration happen together, once, so onStateUpdate can rely on
     * updateManager being non-null and the listener is never registered twice.
     */
    public final AppUpdateManager getUpdateManager() {
        if (updateManager == null) {
            Application app = ActivityTracker.getInstance().application;
            updateManager = AppUpdateManagerFactory.create(app);
            updateManager.registerListener(this);
        }
        return updateManager;
    }

    /**
     * A downloaded update is installed straight away; the next three states differ only in the
     * toast text, and each skips the toast when there is no Application.
     */
    @Override
    public final void onStateUpdate(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            updateManager.completeUpdate();
            return;
        }
        Application app;
        int resId;
        if (state.installStatus() == InstallStatus.PENDING) {
            app = ActivityTracker.getInstance().application;
            if (app == null) {
                return;
            }
            resId = R.string.app_update_pending;
        } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            app = ActivityTracker.getInstance().application;
            if (app == null) {
                return;
            }
            resId = R.string.app_update_downloading;
        } else if (state.installStatus() == InstallStatus.UNKNOWN) {
            app = ActivityTracker.getInstance().application;
            if (app == null) {
                return;
            }
            resId = R.string.app_update_download_failed;
        } else {
            // Any status other than the five handled ones returns without a toast.
            if (state.installStatus() != InstallStatus.FAILED) {
                return;
            }
            app = ActivityTracker.getInstance().application;
            if (app == null) {
                return;
            }
            resId = R.string.update_install_failed;
        }
        ToastUtils.showResource(app, resId);
    }

    /**
     * Receives the queried update info, or null when the query failed.
     */
    public interface UpdateCallback {
        void onUpdateInfo(AppUpdateInfo info);
    }
}
