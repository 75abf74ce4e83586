/*
 * Click handler for the restart button of the install tip. It closes all dialogs first, then asks
 * the shared manager to install the downloaded update. A failure is swallowed without any message.
 */
package app.update;

import android.view.View;

import app.dialog2.BaseDialog;

public final class InstallClickListener implements View.OnClickListener {

    public final AppUpdater controller;

    public InstallClickListener(AppUpdater controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        BaseDialog.dismissAll();
        AppUpdateHelper helper = controller.updateHelper;
        try {
            helper.getUpdateManager().completeUpdate();
        } catch (Exception e) {
            // the downloaded update could not be installed
        }
    }
}
