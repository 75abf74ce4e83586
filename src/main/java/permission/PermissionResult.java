/*
 * Immutable holder of a state code, flag bits and their description; create builds state 0 and
 * fills the description through buildPermissionDesc using the Application held by ActivityTracker,
 * so callers need no Context.
 */
package permission;

import android.app.Application;

import app.headset.util.ActivityTracker;

public final class PermissionResult {

    public final int flag;

    public final String message;

    public final int state;

    public PermissionResult(int state, int flag, String message) {
        this.state = state;
        this.message = message;
        this.flag = flag;
    }

    public static PermissionResult create(int flag) {
        Application context = ActivityTracker.getInstance().application;
        return new PermissionResult(0, flag, PermissionChecker.buildPermissionDesc(context, flag));
    }
}
