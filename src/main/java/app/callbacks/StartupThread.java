/*
 * Runs startup work on its own thread: it starts a media scan, counts playlist entries in the -8
 * and -9 lists, and then lets the splash continue. The first launch scans at once and clears the
 * first-start flag, while later launches only schedule a scan.
 */
package app.callbacks;

import android.database.Cursor;

import com.prisario.mix.activity.WelcomeActivity;

import app.audiodb.AudioDao;
import app.audiodb.BaseAudioDao;
import app.media.scan.MediaScanScheduler;
import app.ui.AppPreferences;
import app.util.AppUtils;

/**
 * 启动时的后台初始化：触发媒体扫描、检查播放列表 -8/-9 是否有条目，然后继续启动流程。
 */
public final class StartupThread extends Thread {
    public final WelcomeActivity activity;

    public StartupThread(WelcomeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void run() {
        boolean isFirstStart = AppPreferences.getInstance().getBoolean("preference_first_start", true);
        if (isFirstStart) {
            // The first-start flag is cleared only after this scan call returns.
            MediaScanScheduler.getInstance().handler.scanNow(true, true);
            AppPreferences.getInstance().putBoolean("preference_first_start", false);
        } else {
            MediaScanScheduler.getInstance().scheduleScan();
        }
        BaseAudioDao dao = AudioDao.getInstance();
        String sql = "select count(p_id) from playlist_map where p_id = ? or p_id = ?";
        int count = 0;
        Cursor cursor = null;
        try {
            // Both ids are bound as strings for the two placeholders.
            cursor = dao.getDatabase().rawQuery(sql, new String[]{
                    String.valueOf(-8L),
                    String.valueOf(-9L)
            });
            // No cursor or no row counts as zero, and a query exception also leaves count at zero.
            if (cursor == null || !cursor.moveToNext()) {
                count = 0;
            } else {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            // The cursor and the database helper are closed whether or not the query succeeds.
            AppUtils.closeCursor(cursor);
            dao.closeHelper();
        }
        boolean isEmpty = count == 0;
        // Any entry in those two lists sets ad consent to false before startup continues.
        if (!isEmpty) {
            WelcomeActivity.setAdConsent(false);
        }
        // startOnceReady runs on every path, so the splash proceeds even when the count fails.
        activity.splashController.startOnceReady();
    }
}
