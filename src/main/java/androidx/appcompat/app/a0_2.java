/*
 * Finishes one piece of work for an object, later or on another thread. type picks the work, and
 * target and payload must match that case's casts or run throws ClassCastException. Unknown types
 * do nothing. saveQueue is also public on its own: it rewrites one stored queue as ordered rows
 * inside a single database transaction and closes the DAO helper afterwards.
 */
package androidx.appcompat.app;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.lb.library.AndroidUtil;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.activity.AudioSelectActivity;

import java.util.List;

import app.ads.AppOpenAdItem;
import app.audio.analysis.AnalysisManager;
import app.audiodb.PlaylistMapDao;
import app.headset.util.ActivityTracker;
import app.playback.CueManager;
import app.ui.base.MainViewBinder;
import app.util.AppUtils;
import cover.PlaylistManager;
import filetask.FileTask;
import playqueue.QueueSaver;

/**
 * Runnable that finishes a piece of work for an object later or on another thread. The type picks
 * the work; target and payload must match the casts of that case.
 */
public final class a0_2 implements Runnable {

    public final int type;
    public final Object target;
    public final Object payload;

    public a0_2(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 2: {
                // Shows the loaded app-open ad once the activity's window has been laid out.
                AppOpenAdItem item = (AppOpenAdItem) target;
                // A null ad, not yet loaded or already cleared, is skipped, so show never runs on
                // null.
                if (item.appOpenAd != null) {
                    item.appOpenAd.show((Activity) payload);
                }
                break;
            }
            case 3: {
                // Hands the accessors that succeeded, and their count, to the task's listener on
                // the main thread.
                FileTask task = (FileTask) target;
                if (task.resultListener != null) {
                    // payload must be a List. Its size is passed along with it, and a task without
                    // a listener drops the result.
                    task.resultListener.onResult(((List) payload).size(), (List) payload);
                }
                break;
            }
            case 5: {
                // After the splash ad: the home screen opens with the launch intent's extras.
                Activity activity = (Activity) target;
                Intent intent = (Intent) payload;
                // The launch intent itself is reused, with only its target class changed, so its
                // extras and flags travel to the home screen.
                intent.setClass(activity, HomeActivity.class);
                activity.startActivity(intent);
                // Ends the current activity after the home screen has been started.
                AndroidUtil.end(activity);
                break;
            }
            case 6: {
                // The library's shown page takes the floating button and selection bar.
                androidx.fragment.app.Fragment page = ((app.fragment.AudioLibraryFragment2) target).getCurrentFragment();
                // When the shown page is not a BaseFragment, or there is none, the binder's
                // listeners are cleared instead, so no stale page keeps them.
                if (page instanceof app.ui.base.BaseFragment) {
                    ((app.ui.base.BaseFragment) page).clearViews((MainViewBinder) payload);
                } else {
                    ((MainViewBinder) payload).clearListeners();
                }
                break;
            }
            case 7:
                ((PlaylistManager) target).broadcastUpdate(payload);
                break;
            case 8:
                ((CueManager) target).loadCues((AudioItem) payload);
                break;
            case 10:
                // payload is cast unchecked to a list of AudioItem. A wrong element type only
                // fails when saveQueue reads it.
                saveQueue(((QueueSaver) target).delay, (List<AudioItem>) payload);
                break;
            case 11: {
                // The item was analysed before: its stored levels are shown again, provided the
                // item is still the manager's current one.
                AnalysisManager manager = (AnalysisManager) target;
                // All three must hold. The item is compared by identity, so a task for another
                // item, even an equal one, applies nothing.
                if (manager.host != null && manager.task != null && manager.task.item == payload) {
                    ((MainActivity) manager.host).applyWaveState(manager.data);
                }
                break;
            }
            case 12: {
                EditText searchEditText = ((AudioSelectActivity) target).searchEditText;
                String keyword = (String) payload;
                searchEditText.setText(keyword);
                // Puts the cursor after the text. keyword must not be null, or length() throws
                // after setText.
                searchEditText.setSelection(keyword.length());
                break;
            }
            case 13:
                ((ActivityTracker) target).listeners.add(payload);
                break;
            default:
                // Unknown types are ignored silently.
                break;
        }
    }

    /**
     * Replaces the stored queue playlistId with items, in queue order. The sort column keeps the
     * order, so an item that is queued twice gets two rows.
     */
    public static void saveQueue(long playlistId, List<AudioItem> items) {
        PlaylistMapDao dao = PlaylistMapDao.getInstance();
        SQLiteDatabase database = null;
        try {
            // Fetched inside try, so a failure to open the database ends up in the same catch and
            // finally.
            database = dao.getDatabase();
            database.beginTransaction();
            // All old rows of this queue go first, so the inserts rebuild it from scratch.
            database.delete("playlist_map", "p_id = ?", new String[]{String.valueOf(playlistId)});
            int sort = 0;
            for (AudioItem item : items) {
                ContentValues values = new ContentValues();
                values.put("p_id", playlistId);
                values.put("a_id", item.mediaId);
                // Positions count from 0 in list order: [A, B, A] gives sort 0, 1, 2, with A
                // stored twice.
                values.put("sort", sort++);
                database.insert("playlist_map", null, values);
            }
            // Reached only if every insert ran without throwing. A transaction that was not marked
            // successful is rolled back when it ends, so a failure keeps the old rows.
            database.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            // Runs on every path, including when getDatabase threw and database is still null. The
            // method returns normally either way.
            AppUtils.endTransaction(database);
            dao.closeHelper();
        }
    }
}
