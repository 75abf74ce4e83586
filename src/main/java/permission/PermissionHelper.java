/*
 * Runs a runtime permission request from start to callback. request answers at once with an empty
 * denied list when the permissions are already held. Otherwise it either shows the explaining
 * dialog through showDialog or goes straight to ActivityCompat.requestPermissions. The system's
 * answer must be fed back through dispatchResult, which turns the grant array into a list of
 * refused permissions and drives the callback chain. No state is kept between calls; everything
 * travels in the PermissionRequest or the arguments.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import audio.dj.mixer.music.mixer.R;

import app.dialog2.MessageDialog;

/**
 * Checks and requests runtime permissions and hands the results to the activity's
 * {@link PermissionCallback}.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Receives the outcome of a request. Every hook has an empty default; the result hook goes by
     * several names, which are one chain: onPermissionsResult, then onPermissionResult, then
     * onPermissionsGranted, each given the denied permissions.
     */
    public interface PermissionCallback {
        /** Called with the permissions that were refused, when there are any. */
        default void onPermissionsDenied(int requestCode, ArrayList list) {
        }

        /** Called once a request has finished, with the refused permissions (maybe empty). */
        default void onPermissionsResult(int requestCode, ArrayList denied) {
            // Default forwarding only; an activity that overrides onPermissionsResult stops the
            // chain, so onPermissionResult and onPermissionsGranted are not reached unless it
            // calls them.
            onPermissionResult(requestCode, denied);
        }

        default void onPermissionResult(int requestCode, ArrayList<String> denied) {
            onPermissionsGranted(requestCode, denied);
        }

        /**
         * End of the chain; despite its name it receives the denied list, which is empty when
         * everything was granted.
         */
        default void onPermissionsGranted(int requestCode, ArrayList permissions) {
        }

        /** Shows the dialog that leads to the system settings. */
        default void showPermissionSettingsDialog(int requestCode) {
        }

        default void showPermissionDenied(int requestCode) {
        }

        default void onPermissionDenied(int requestCode) {
        }
    }

    /** True when every permission is granted (all are granted below Android 6). */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so this returns true even for a
        // null context or array.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        if (context == null || permissions == null) {
            return false;
        }
        // An empty array passes the loop untouched and counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions. When the request carries a message, that message is shown first
     * and the system request follows its positive button; otherwise the system request starts at
     * once. Permissions already held are answered at once without asking.
     */
    public static void request(PermissionRequest request) {
        Activity activity = request.activity;
        if (hasPermissions(activity, request.permissions)) {
            // Only an activity that implements PermissionCallback hears about this shortcut; any
            // other activity gets no signal.
            if (activity instanceof PermissionCallback) {
                ((PermissionCallback) activity).onPermissionsResult(request.requestCode, new ArrayList());
            }
            return;
        }
        MessageDialog.MessageParams params = request.dialogParams;
        // A params object without a message skips the dialog, even if it sets button texts.
        if (params != null && params.message != null) {
            showDialog(request);
        } else {
            // The outcome reaches the activity's onRequestPermissionsResult, not this class, and
            // has to be passed on to dispatchResult there.
            ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode);
        }
    }

    /** Shows the request's message; its positive button starts the system request. */
    public static void showDialog(PermissionRequest request) {
        final Activity activity = request.activity;
        // Defaults are built only when showDialog is called directly without params; request calls
        // it only with non-null params.
        MessageDialog.MessageParams params = request.dialogParams != null
                ? request.dialogParams : MessageDialog.MessageParams.withDefaults(activity);
        // Missing button texts are written into the params object itself, so the request's shared
        // params keep them for later uses.
        if (params.positiveText == null) {
            params.positiveText = activity.getString(R.string.ok);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(R.string.cancel);
        }
        final String[] permissions = request.permissions;
        final int requestCode = request.requestCode;
        // Values are copied into locals so the listener captures only the final activity,
        // permissions and request code.
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        };
        // Cancelling only dismisses: no callback fires and the system request never starts.
        params.negativeListener = (dialog, which) -> dialog.dismiss();
        MessageDialog.show3(activity, params);
    }

    /** Splits a system result into refused permissions and passes them to the callback. */
    public static void dispatchResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallback callback) {
        // A null argument drops the result silently, with no callback at all.
        if (callback == null || permissions == null || grantResults == null) {
            return;
        }
        ArrayList<String> denied = new ArrayList<>();
        // Pairs are matched by index up to the shorter array; for example, permissions {CAMERA,
        // RECORD_AUDIO} with results {GRANTED, DENIED} give denied = [RECORD_AUDIO].
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // onPermissionsDenied comes first and only for a non-empty list; onPermissionsResult
        // always follows, so it sees every outcome.
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        }
        callback.onPermissionsResult(requestCode, denied);
    }
}
