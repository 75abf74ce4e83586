/*
 * Reflects an update query on the settings screen. The check-update item's select box visibility
 * is set from whether an installable update exists. Nothing happens once settingHost has been
 * cleared.
 */
package app.update;

import android.view.View;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.prisario.mix.activity.SettingActivity;

import app.headset.util.ViewUtils;

public final class SettingUpdateCallback implements AppUpdateHelper.UpdateCallback {

    public final AppUpdater controller;

    public SettingUpdateCallback(AppUpdater controller) {
        this.controller = controller;
    }

    @Override
    public final void onUpdateInfo(AppUpdateInfo updateInfo) {
        // hasUpdate needs non-null info, a status other than INSTALLED, and availability other
        // than UPDATE_NOT_AVAILABLE. It also needs flexible allowed or immediate not allowed. A
        // failed query's null makes it false.
        boolean hasUpdate = updateInfo != null && (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || !updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) && updateInfo.installStatus() != InstallStatus.INSTALLED && updateInfo.updateAvailability() != UpdateAvailability.UPDATE_NOT_AVAILABLE;
        UpdateSettingHost host = controller.settingHost;
        if (host != null) {
            // The cast requires the registered settingHost to be a SettingActivity.
            SettingActivity setting = (SettingActivity) host;
            View selectBox = setting.checkUpdateItem.getSelectBox();
            ViewUtils.setGoneOrVisible(selectBox, !hasUpdate);
        }
    }
}
