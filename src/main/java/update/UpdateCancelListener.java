/*
 * Aborts a pending manual update check when its dialog is cancelled: the task is removed from the
 * main thread's queue and the updater's active request id is cleared.
 */
package update;

import android.content.DialogInterface;

import app.headset.util.MainThread;
import app.update.AppUpdater;

/**
 * Cancelling the "checking for update" dialog drops the pending manual check: its timeout is
 * removed and a late result no longer matches the request.
 */
public final class UpdateCancelListener implements DialogInterface.OnCancelListener {
    public final AppUpdater.UpdateCheckTask task;

    public UpdateCancelListener(AppUpdater.UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MainThread.getInstance().remove(task);
        AppUpdater updater = AppUpdater.getInstance();
        // The id is cleared only while it still equals this task's startTime, so cancelling an old
        // dialog cannot void a newer check.
        if (updater.requestId == task.startTime) {
            updater.requestId = 0;
        }
    }
}
