/*
 * Gates the exit and gift dialogs on device state. canShow rejects a null or finishing activity
 * before it asks isNetworkAvailable, which reads the active network from the connectivity service.
 * A missing service, no active network or any exception during the lookup all count as offline, so
 * a doubtful state hides the dialogs.
 */
package app.headset.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks used by the exit and gift flows: whether the device is online, and whether the exit
 * dialogs (rating, native ad, gift) can be offered, which needs a live activity and a network.
 */
public final class ExitRateChecker {
    private ExitRateChecker() {
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canShow(Activity activity) {
        return activity != null && !activity.isFinishing() && isNetworkAvailable(activity);
    }
}
