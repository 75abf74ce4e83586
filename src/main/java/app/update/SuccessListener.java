/*
 * Adapts the raw OnSuccessListener to UpdateCallback. The result is cast to AppUpdateInfo, so this
 * listener belongs only on the info task, as in checkForUpdate.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class SuccessListener implements OnSuccessListener {

    public final AppUpdateHelper.UpdateCallback callback;

    public SuccessListener(AppUpdateHelper.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        AppUpdateInfo updateInfo = (AppUpdateInfo) result;
        callback.onUpdateInfo(updateInfo);
    }
}
