/*
 * Positive-button handler that closes open dialogs and opens the app's store page.
 */
package app.sampler;

import android.content.DialogInterface;

import com.prisario.mix.base.BaseActivity;

import app.dialog2.BaseDialog;
import app.headset.util.MarketUtils;

/**
 * 打开应用商店页面以更新版本的Listener
 */
public final class RateClickListener implements DialogInterface.OnClickListener {

    public final BaseActivity activity;

    public RateClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseDialog.dismissAll();

        BaseActivity activity = this.activity;
        // The page address is built from the running app's own package name.
        MarketUtils.openAppStore(
                activity,
                "https://play.google.com/store/apps/details?id=" + activity.getPackageName()
        );
    }

}
