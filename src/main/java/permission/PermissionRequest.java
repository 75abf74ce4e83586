/*
 * Fixed snapshot of a request, made by Builder.build. The permissions array is cloned, so later
 * edits to the builder's array do not reach the request, while the activity and the dialog params
 * stay shared references.
 */
package permission;

import android.app.Activity;

import app.dialog2.MessageDialog;

/**
 * One runtime permission request: the activity, the permissions, the request code and, when the
 * user should first be told why, the message dialog's parameters.
 */
public final class PermissionRequest {
    public final Activity activity;
    public final String[] permissions;
    public final int requestCode;
    public final MessageDialog.MessageParams dialogParams;

    public PermissionRequest(Builder builder) {
        this.activity = builder.activity;
        // Requires a non-null permissions array; a null one fails here.
        this.permissions = builder.permissions.clone();
        this.requestCode = builder.requestCode;
        // dialogParams wins when both are set; style is only the fallback.
        this.dialogParams = builder.dialogParams != null ? builder.dialogParams : builder.style;
    }

    /** Collects a request; {@code style} and {@code dialogParams} are the same setting. */
    public static final class Builder {
        public final Activity activity;
        public final String[] permissions;
        public final int requestCode;
        /**
         * Left public and mutable so callers can set it after construction and before build.
         */
        public MessageDialog.MessageParams dialogParams;
        public MessageDialog.MessageParams style;

        public Builder(Activity activity, String[] permissions, int requestCode) {
            this.activity = activity;
            this.permissions = permissions;
            this.requestCode = requestCode;
        }

        public final PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
