/*
 * Settings launcher chosen by the type given at construction. Type 0 tries up to three vendor
 * activities in order, picking the first by a version parsed from a system property; type 2 opens
 * the system overlay settings; any other type returns false.
 */
package permission;

import android.content.ComponentName;
import android.content.Intent;

import com.prisario.mix.activity.SettingActivity;

import app.util.AppUtils;

public final class HuaweiPermissionChecker extends PermissionChecker {
    public final int type;

    public HuaweiPermissionChecker(int type) {
        this.type = type;
    }

    @Override
    public final boolean openSettings(SettingActivity context) {
        switch (this.type) {
            case 0:
                double androidVersion = 0;
                try {
                    // The property text after the first "_" is parsed; with more than one dot it
                    // is cut to one digit after the first dot, so "X_3.1.0" becomes "3.1" and
                    // parses to 3.1. Any exception falls back to 4.0.
                    String emuiVersionSerial = AppUtils.getSystemProperty("ro.build.version.emui");
                    emuiVersionSerial = emuiVersionSerial.substring(emuiVersionSerial.indexOf("_") + 1);
                    int first = emuiVersionSerial.indexOf(".");
                    int last = emuiVersionSerial.lastIndexOf(".");
                    if (first != last) {
                        emuiVersionSerial = emuiVersionSerial.substring(0, first + 2);
                    }
                    androidVersion = Double.parseDouble(emuiVersionSerial);
                } catch (Exception ex) {
                    androidVersion = 4.0;
                }
                // Values from 3.1 up to but excluding 3.2 select the add-view monitor activity,
                // others the notification manager; if that fails to start, the permission manager
                // and then a settings tab are tried, and true is returned once either of the first
                // two starts.
                if (!AppUtils.startComponentInNewTask(context, (androidVersion >= 3.1 && androidVersion < 3.2) ? new ComponentName("com.huawei.systemmanager",
                        "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity") : new ComponentName("com.huawei.systemmanager", "com.huawei.notificationmanager.ui.NotificationManagmentActivity"))) {
                    if (!AppUtils.startComponentInNewTask(context,
                            new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"))) {

                        return AppUtils.startComponentInNewTask(context,
                                new ComponentName("com.Android.settings", "com.android.settings.permission.TabItem"));

                    }
                }
                return true;

            case 2:
                Intent intent = new Intent();
                intent.setClassName("com.android.settings", "com.android.settings.Settings$OverlaySettingsActivity");
                return AppUtils.startActivityInNewTask(context, intent);

            default:
                break;
        }
        return false;
    }
}
