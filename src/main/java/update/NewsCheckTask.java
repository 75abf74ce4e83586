/*
 * Runs a manual update check off the main thread and hands the result to a callback built around
 * the same updater.
 */
package update;

import app.update.AppUpdater;
import app.update.SettingUpdateCallback;

/**
 * Asks Play whether an update exists for the settings screen, which then marks its
 * check-for-update row; it runs on the updater's executor.
 */
public final class NewsCheckTask implements Runnable {
    public final AppUpdater updater;

    public NewsCheckTask(AppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        // Exceptions from checkForUpdate are not caught here and leave run.
        updater.updateHelper.checkForUpdate(new SettingUpdateCallback(updater));
    }
}
