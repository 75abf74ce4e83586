/*
 * Built through Builder; the constructor uses MessageParams.withDefaults when no params are given.
 * show() fills any missing title and button texts from string resources, sets both listeners and
 * displays the dialog through MessageDialog.show3. The params object is changed in place, so a
 * params instance shared with another caller keeps these texts and listeners.
 */
package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import audio.dj.mixer.music.mixer.R;

import app.dialog2.MessageDialog;

/**
 * Shown when a permission was refused for good: explains why it is needed and offers to open the
 * app's system settings page, where the user can grant it. The settings page is started for a
 * result with the request's code, so the screen can check the permission again when it returns.
 */
public final class PermissionDeniedDialog {

    public final Activity activity;
    public final MessageDialog.MessageParams dialogParams;
    public final int requestCode;

    public PermissionDeniedDialog(Builder builder) {
        this.activity = builder.activity;
        this.dialogParams = builder.dialogParams != null ? builder.dialogParams : MessageDialog.MessageParams.withDefaults(builder.activity);
        this.requestCode = builder.requestCode;
    }

    /**
     * Shows the message with a settings button and a cancel button.
     */
    public final void show() {
        MessageDialog.MessageParams params = dialogParams;
        // Only null texts are filled, so texts the caller set take precedence.
        if (params.title == null) {
            params.title = activity.getString(R.string.permission_setting);
        }
        if (params.positiveText == null) {
            params.positiveText = activity.getString(R.string.permission_open);
        }
        if (params.negativeText == null) {
            params.negativeText = activity.getString(R.string.cancel);
        }
        // Both listeners are always replaced, overriding any the caller set.
        params.positiveListener = (dialog, which) -> {
            dialog.dismiss();
            openAppSettings();
        };
        params.negativeListener = (dialog, which) -> dialog.dismiss();
        MessageDialog.show3(activity, params);
    }

    /**
     * Opens the system page with this app's details and permissions.
     */
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI with this app's package name selects this app's details page.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        try {
            // The result comes back to the activity's onActivityResult with requestCode.
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            // No settings screen on this device: the user has to grant it by hand.
        }
    }

    /**
     * Collects the dialog's text and the request code before building it.
     */
    public static final class Builder {
        public final Activity activity;
        public MessageDialog.MessageParams dialogParams;
        /**
         * Defaults to 0 when not set.
         */
        public int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public final PermissionDeniedDialog build() {
            return new PermissionDeniedDialog(this);
        }
    }
}
