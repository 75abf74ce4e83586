/*
 * Reacts to the update query run for the home screen. It quietly returns unless an update is
 * available, allowed, not yet installed or downloading, and not silenced by
 * KEY_HIDE_UPDATE_REMINDER. An update still to fetch starts the Play update flow on homeActivity.
 * An update already downloaded instead shows a themed install tip whose buttons are
 * DialogCloseListener and InstallClickListener. Each successful prompt is counted in the shared
 * preferences.
 */
package app.update;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import audio.dj.mixer.music.mixer.R;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.HashMap;

import app.dialog2.BaseDialog;
import app.dialog2.CustomViewDialog;
import app.headset.util.DensityUtils;
import app.headset.util.DrawableUtils;
import app.headset.util.SdkVersion;
import app.headset.util.SelectorUtils;

import app.preference.PreferenceStore;

public final class UpdateDialogCallback implements AppUpdateHelper.UpdateCallback {

    public final AppUpdater controller;

    public UpdateDialogCallback(AppUpdater controller) {
        this.controller = controller;
    }

    @Override
    public final void onUpdateInfo(AppUpdateInfo updateInfo) {
        AppUpdater c = controller;
        // A destroyed home screen or a failed query, which arrives as null, ends the check
        // silently.
        if (c.homeActivity == null || updateInfo == null) {
            return;
        }
        // An update already downloading is not prompted again, unlike DOWNLOADED, which falls
        // through to the install tip.
        if (updateInfo.installStatus() == InstallStatus.INSTALLED || updateInfo.installStatus() == InstallStatus.DOWNLOADING || updateInfo.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return;
        }
        // Same choice as the manual check: flexible first, immediate second, otherwise no prompt.
        int updateType = -1;
        if (updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            updateType = AppUpdateType.FLEXIBLE;
        } else if (updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            updateType = AppUpdateType.IMMEDIATE;
        }
        if (updateType == -1) {
            return;
        }
        PreferenceStore preferences = c.preferences;
        // The user-level opt-out is checked only after the update is known to be promptable.
        if (preferences.getBoolean("KEY_HIDE_UPDATE_REMINDER", false)) {
            return;
        }
        boolean started;
        // Any status other than DOWNLOADED that reaches here needs the update downloaded through
        // the Play flow. A thrown exception counts as not started.
        if (updateInfo.installStatus() != InstallStatus.DOWNLOADED) {
            AppUpdateHelper helper = c.updateHelper;
            try {
                // 1059 is the request code of the update flow
                started = helper.getUpdateManager().startUpdateFlowForResult(updateInfo, updateType, c.homeActivity, 1059);
            } catch (Exception e) {
                started = false;
            }
        } else {
            // Install tip for a downloaded update, built on homeActivity with the custom layout
            // and no margins or padding.
            Activity activity = c.homeActivity;
            CustomViewDialog.CustomViewParams params = new CustomViewDialog.CustomViewParams();
            params.width = -10;
            params.height = -2;
            params.background = new ColorDrawable(-1);
            params.cancelable = true;
            DensityUtils.spToPx(activity, 20.0f);
            DensityUtils.spToPx(activity, 16.0f);
            DensityUtils.spToPx(activity, 18.0f);
            params.cancelOnTouchOutside = true;
            params.contentMargin = DensityUtils.dpToPx(activity, 12.0f);
            params.dimAmount = 0.3f;
            SelectorUtils.createStateListDrawable(436207616);
            SelectorUtils.createStateListDrawable(436207616);
            params.customView = activity.getLayoutInflater().inflate(R.layout.update_dialog_install_tip, null);
            params.contentMargin = 0;
            params.paddingLeft = 0;
            params.paddingRight = 0;
            params.paddingTop = 0;
            params.paddingBottom = 0;
            TextView titleText = params.customView.findViewById(R.id.update_install_title);
            TextView messageText = params.customView.findViewById(R.id.update_install_message);
            TextView restartButton = params.customView.findViewById(R.id.update_install_confirm);
            TextView laterButton = params.customView.findViewById(R.id.update_install_cancel);
            boolean isDarkMode = false;
            // Dark mode is detected only on Nougat or later; older versions always use the light
            // colours.
            if (SdkVersion.isNougatOrLater()) {
                // night mode bit of the configuration
                int uiMode = activity.getResources().getConfiguration().uiMode & 0x20;
                if (uiMode == 32) {
                    isDarkMode = true;
                }
            }
            float cornerRadius = DensityUtils.dpToPx(activity, 2.0f);
            // The background, title, message and later button colours depend on the mode. The
            // restart button looks the same in both modes.
            if (isDarkMode) {
                params.background = DrawableUtils.createRoundedRect(cornerRadius, -14671580);
                titleText.setTextColor(-1);
                messageText.setTextColor(-1275068417);
                laterButton.setBackground(DrawableUtils.createRoundRectRipple(0, cornerRadius, 654311423));
            } else {
                params.background = DrawableUtils.createRoundedRect(cornerRadius, -1);
                titleText.setTextColor(-570425344);
                messageText.setTextColor(-1979711488);
                laterButton.setBackground(DrawableUtils.createRoundRectRipple(0, cornerRadius, 637534208));
            }
            restartButton.setTextColor(-1);
            restartButton.setBackground(DrawableUtils.createRoundRectRipple(-16611745, cornerRadius, 654311423));
            laterButton.setTextColor(-16611745);
            // Later only closes the dialogs; restart installs through the shared update manager.
            View.OnClickListener onClickListener = new DialogCloseListener();
            laterButton.setOnClickListener(onClickListener);
            onClickListener = new InstallClickListener(c);
            restartButton.setOnClickListener(onClickListener);
            // Showing a dialog on a finishing activity can fail, so the dialog is skipped in that
            // case.
            if (!activity.isFinishing()) {
                // reuse a dialog already shown for the same key
                BaseDialog existing = (BaseDialog) BaseDialog.instances.get(params.buildKey(activity));
                (existing == null ? new CustomViewDialog(activity, params) : existing).show();
            }
            // This branch counts as started whether or not the dialog was actually shown.
            started = true;
        }
        // Each prompt raises KEY_DIALOG_COUNT by one, for example from 2 to 3, and resets
        // KEY_OPEN_COUNT to 0. Both are written in one putAll.
        if (started) {
            HashMap updateMap = new HashMap();
            updateMap.put("KEY_DIALOG_COUNT", preferences.getInt("KEY_DIALOG_COUNT", 0) + 1);
            updateMap.put("KEY_OPEN_COUNT", 0);
            preferences.putAll(updateMap);
        }
    }
}
