/*
 * Opens the vendor app-permission editor for this package, choosing the editor activity from the
 * UI version property; openAppDetails goes to the same screen.
 */
package permission;

import android.content.Intent;

import com.prisario.mix.activity.SettingActivity;

import app.util.AppUtils;

public final class MiuiPermissionChecker extends PermissionChecker {
    @Override
    public final boolean openSettings(SettingActivity context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        String values = AppUtils.getSystemProperty("ro.miui.ui.version.name");
        // The first character of the version name is dropped, so "V8" gives 8; names shorter than
        // two characters leave -1, which, like any unlisted version, matches no case and leaves
        // the intent with only its action.
        int version = -1;
        if (values != null && values.length() > 1) {
            version = AppUtils.parseIntOrDefault(-1, values.substring(1));
        }

        switch (version) {
            case 6:
            case 7:
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                break;

            case 8:
            case 9:
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                break;
        }

        return AppUtils.startActivityInNewTask(context, intent);
    }

    @Override
    public final boolean openAppDetails(SettingActivity context) {
        return openSettings(context);
    }
}
