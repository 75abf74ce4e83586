/*
 * Adapts a failed Task to UpdateCallback by passing null, so callbacks treat a failed query as
 * having no update info.
 */
package app.update;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {

    public final AppUpdateHelper.UpdateCallback callback;

    public FailureListener(AppUpdateHelper.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception e) {
        callback.onUpdateInfo(null);
    }
}
