/*
 * Below API 26 this checker skips the overlay check and returns the same state-0, flag-32 result
 * the base class gives when overlay permission is granted. Its settings action opens a vendor
 * security-center float-window list, passing this package name.
 */
package permission;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.prisario.mix.activity.SettingActivity;

import app.headset.util.SdkVersion;
import app.util.AppUtils;

public final class ColorOsPermissionChecker extends PermissionChecker {
    @Override
    public final PermissionResult checkPermission(Context context) {
        if (!SdkVersion.isAtLeast(26)) {
            return PermissionResult.create(32);
        }
        return super.checkPermission(context);
    }

    @Override
    public final boolean openSettings(SettingActivity context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        return AppUtils.startActivityInNewTask(context, intent);
    }
}
