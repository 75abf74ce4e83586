/*
 * Static helpers that reset a PlaybackParams pitch to 1.0 and fetch the AppOpsManager system
 * service from a Context.
 */
package app.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.media.PlaybackParams;

public final class AppOpsCompat {

    public static void resetPlaybackPitch(PlaybackParams params) {
        params.setPitch(1.0f);
    }

    public static Object getAppOpsService(Context context) {
        return context.getSystemService(AppOpsManager.class);
    }

}
