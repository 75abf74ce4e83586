/*
 * Handles the click on a permission dialog by opening the system settings page that fits the
 * permission's flag. Whenever the first attempt cannot start, it falls back to the app details
 * page through the brand adapter. The overlay case is tested through hasFlag with 2, notifications
 * by a flag equal to 32, and anything else goes straight to app details. Every path ends by
 * dismissing all open dialogs.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.prisario.mix.activity.SettingActivity;

import app.util.BitUtils;
import app.dialog2.BaseDialog;
import permission.PermissionChecker;
import permission.PermissionResult;
import app.util.AppUtils;

/**
 * 根据权限类型跳转到对应的系统设置页，失败时打开应用详情页。
 */
public final class PermissionDialogListener implements DialogInterface.OnClickListener {
    public final SettingActivity activity;
    public final PermissionResult permission;

    public PermissionDialogListener(SettingActivity activity, PermissionResult permissionResult) {
        this.activity = activity;
        this.permission = permissionResult;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingActivity activity = this.activity;
        PermissionChecker brandAdapter = activity.brandAdapter;
        PermissionResult permissionResult = this.permission;

        if (BitUtils.hasFlag(permissionResult.flag, 2)) {
            // The overlay settings action is used from API 23; older devices try the adapter's own
            // settings screen instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The package URI aims the settings screen at this app.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                if (!AppUtils.startActivityInNewTask(activity, intent)) {
                    brandAdapter.openAppDetails(activity);
                }
            } else {
                if (!brandAdapter.openSettings(activity)) {
                    brandAdapter.openAppDetails(activity);
                }
            }
        } else if (permissionResult.flag == 32) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                // The standard package and channel extras are added only from API 26, while the
                // app_package and app_uid extras below are added on every version.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.getApplicationInfo().uid);
                }
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                if (!AppUtils.startActivityInNewTask(activity, intent)) {
                    brandAdapter.openAppDetails(activity);
                }
            } catch (Exception e) {
                // Any exception while building or starting the intent also falls back to app
                // details.
                brandAdapter.openAppDetails(activity);
            }
        } else {
            brandAdapter.openAppDetails(activity);
        }
        // Runs after every branch, including the fallbacks.
        BaseDialog.dismissAll();
    }
}
