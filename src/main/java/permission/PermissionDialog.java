/*
 * PermissionDialog's Builder collects the params and request code. show() passes them to a new
 * PermissionDeniedDialog each time, which displays the dialog and opens the settings page.
 */
package permission;

import android.app.Activity;

import app.dialog2.MessageDialog;

/**
 * The dialog for a permission refused for good: it explains the need and opens the app's system
 * settings for the request code (shown through {@link PermissionDeniedDialog}).
 */
public final class PermissionDialog {
    public final Activity activity;
    public final MessageDialog.MessageParams params;
    public final int requestCode;

    public PermissionDialog(Builder builder) {
        this.activity = builder.activity;
        // messageParams wins over style. When both are null, PermissionDeniedDialog falls back to
        // its default params.
        this.params = builder.messageParams != null ? builder.messageParams : builder.style;
        this.requestCode = builder.requestCode;
    }

    public final void show() {
        // Each call builds a fresh PermissionDeniedDialog around the same params object, which
        // that dialog fills in place.
        PermissionDeniedDialog.Builder builder = new PermissionDeniedDialog.Builder(activity);
        builder.dialogParams = params;
        builder.requestCode = requestCode;
        builder.build().show();
    }

    /** Collects the dialog; {@code style} and {@code messageParams} are the same setting. */
    public static final class Builder {
        public final Activity activity;
        public MessageDialog.MessageParams messageParams;
        public MessageDialog.MessageParams style;
        public int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public final PermissionDialog build() {
            return new PermissionDialog(this);
        }
    }
}
