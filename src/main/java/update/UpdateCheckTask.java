/*
 * Runs the launch-time update check on the updater's executor and swallows any failure, so startup
 * goes on without a prompt.
 */
package update;

import app.update.AppUpdater;
import app.update.UpdateDialogCallback;

/**
 * The automatic update check at launch: asks Play for the update info and lets
 * UpdateDialogCallback prompt in the home activity when an update is available.
 */
public final class UpdateCheckTask implements Runnable {
    public final AppUpdater updater;

    public UpdateCheckTask(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        try {
            // Any exception is caught and dropped here, not only a missing Play service.
            updater.updateHelper.checkForUpdate(new UpdateDialogCallback(updater));
        } catch (Exception e) {
            // Play services unavailable: no prompt this launch.
        }
    }
}
