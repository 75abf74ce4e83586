/*
 * Saves the chosen time display mode, resets a shared index, notifies subscribers and updates the
 * settings row label.
 */
package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.mix.activity.SettingActivity;

import cover.PlaylistManager;
import app.dialog2.BaseDialog;
import app.event.TimeModeChangedEvent;
import app.ui.AppPreferences;
import app.util.AppUtils;

/**
 * 选择时间显示模式后保存并通知刷新。
 */
public final class TimeModeItemClickListener implements AdapterView.OnItemClickListener {
    public final SettingActivity activity;

    public TimeModeItemClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SettingActivity activity = this.activity;
        BaseDialog.dismissAll();
        // The list position itself is stored as the mode under time_mode, so the row order defines
        // the stored values.
        AppPreferences.getInstance().putInt(i, "time_mode");
        // unsetIndex is reset to -1 before the change event is broadcast.
        AppUtils.unsetIndex = -1;
        PlaylistManager.getInstance().broadcastUpdate(new TimeModeChangedEvent());
        activity.timeModeItem.setTips(activity.getTimeModeText(i));
    }
}
