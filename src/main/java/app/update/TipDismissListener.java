/*
 * Cancels a pending manual check when its dialog is dismissed. Zeroing requestId makes the task
 * ignore a late result, and removing the task stops its timeout toast. When requestId is already
 * 0, nothing is pending.
 */
package app.update;

import android.content.DialogInterface;

import app.headset.util.MainThread;

public final class TipDismissListener implements DialogInterface.OnDismissListener {

    public final AppUpdater.UpdateCheckTask timeoutTask;

    public TipDismissListener(AppUpdater.UpdateCheckTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AppUpdater.UpdateCheckTask task = this.timeoutTask;
        if (task.outer.requestId > 0) {
            task.outer.requestId = 0;
            MainThread.getInstance().remove(task);
        }
    }
}
