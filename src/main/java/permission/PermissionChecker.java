/*
 * Base checker with defaults that vendor subclasses override: openSettings returns false,
 * openAppDetails opens the system application-details screen for this package, and checkPermission
 * only asks OverlayPermissionHelper whether overlay permission is granted. Its results carry flag
 * 32, with state 1 and a description when not granted and state 0 through PermissionResult.create
 * otherwise. buildPermissionDesc turns a flag into readable text and is shared with
 * PermissionResult.
 */
package permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.SettingActivity;

import app.util.BitUtils;

import compat.OverlayPermissionHelper;

import app.util.AppUtils;

public abstract class PermissionChecker {

    public boolean openSettings(SettingActivity context) {
        return false;
    }

    public boolean openAppDetails(SettingActivity context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A package URI naming this app tells the details screen which app to show.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return AppUtils.startActivityInNewTask(context, intent);
    }

    public PermissionResult checkPermission(Context context) {
        int type = 32;
        if (!new OverlayPermissionHelper(context).isGranted()) {
            return new PermissionResult(1, type, buildPermissionDesc(context, type));
        } else {
            return PermissionResult.create(type);
        }
    }

    /**
     * Appends a description for each of bits 2, 4, 8, 16 and 32 that hasFlag reports, in that
     * fixed order, separated by single spaces; for example 2 and 4 set give the float-window text,
     * a space, then the lock-screen text. No matching bit yields an empty string.
     */
    public static String buildPermissionDesc(Context context, int flag) {
        StringBuilder builder = new StringBuilder();
        if (BitUtils.hasFlag(flag, 2)) {
            builder.append(context.getString(R.string.permission_des_float_window));
        }
        if (BitUtils.hasFlag(flag, 4)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(context.getString(R.string.permission_des_lock_screen));
        }
        if (BitUtils.hasFlag(flag, 8)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(context.getString(R.string.permission_des_background_activity));
        }
        if (BitUtils.hasFlag(flag, 16)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(context.getString(R.string.permission_des_shortcut));
        }
        if (BitUtils.hasFlag(flag, 32)) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(context.getString(R.string.permission_des_notification));
        }
        return builder.toString();
    }
}
