/*
 * Reads the stored gift list for a GiftListFragment on a worker thread and hands it to the
 * fragment on the UI thread. The worker pass marks each row with its position, its install state
 * and whether its icon and poster files exist. The UI pass may start one network fetch, splits the
 * entries that are not installed into two lists at position 6, and fills the fragment's adapters
 * and view state. Its only state is the fragment it was made for, whose activity must already be
 * set when run starts.
 */
package app.prinolia;

import android.database.Cursor;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.List;

import app.gift.GameGiftUpdater;
import app.gift.GiftLoadHelper;
import app.headset.util.FileUtils;
import app.util.AppUtils;
import database.DatabaseHelper;
import gamedb.GameDBManager;
import gift.GiftManager;
import datasource.GiftDataSource;
import giftutil.BitUtils;

public final class GiftLoadTask implements Runnable {
    public final GiftListFragment fragment;

    public GiftLoadTask(GiftListFragment gameGiftListFragment) {
        this.fragment = gameGiftListFragment;
    }

    public final void run() {
        GameDBManager instance = GameDBManager.getInstance();
        BaseGiftFragment baseGiftFragment = this.fragment;
        FragmentActivity fragmentActivity = baseGiftFragment.activity;
        instance.getClass();
        // Collects the rows that were read. It stays empty if the query fails, so the UI pass then
        // shows the empty state.
        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;
        try {
            // Only rows of the highest version are read, in _index order; that order gives each
            // entry its position.
            cursor = ((DatabaseHelper) instance.dbHelper).openDatabase().rawQuery("select * from " + "gift" + " where version = (select max(version) from " + "gift" + ") order by _index asc", null);
            if (cursor != null) {
                int index = 0;
                while (cursor.moveToNext()) {
                    GiftEntity entity = GameDBManager.fromCursor(cursor);
                    // position becomes the row's position in that order, from 0; the grid split and the
                    // badges rely on it.
                    entity.position = index;
                    // installed is whether packageName is installed; installed entries are left out of both
                    // grids.
                    entity.installed = AppUtils.isPackageInstalled(fragmentActivity, entity.packageName);
                    // iconCached comes from whether the icon's derived path exists, checked the
                    // same way as the poster.
                    entity.iconCached = FileUtils.exists2(BitUtils.toPath(entity.iconUrl));
                    // posterCached is true only when posterUrl is set and its file exists.
                    entity.posterCached = !(entity.posterUrl == null || !FileUtils.exists2(BitUtils.toPath(entity.posterUrl)));
                    index++;
                    arrayList.add(entity);
                }
            }
        } catch (Exception e) {
            AppUtils.logError("GameDBManager", e);
        } finally {
            // The cursor and the database are closed whether or not reading threw.
            AppUtils.closeCursor(cursor);
            ((DatabaseHelper) instance.dbHelper).closeDatabase();
        }
        baseGiftFragment.activity.runOnUiThread(new Runnable() {
            public final void run() {
                GiftListFragment gameGiftListFragment = GiftLoadTask.this.fragment;
                // Results are dropped if the view was destroyed while the read ran.
                if (!gameGiftListFragment.viewDestroyed) {
                    List<GiftEntity> list = arrayList;
                    if (gameGiftListFragment.pendingNetLoad) {
                        gameGiftListFragment.pendingNetLoad = false;
                        // nothing stored locally yet, so fetch the list from the network once
                        if (list.isEmpty()) {
                            GiftDataSource giftConfig = GiftManager.getInstance().giftList;
                            // A fetch starts only when the data source has loaded and no app load
                            // is already running. notifyLoadBegin(1) is called before the updater
                            // starts.
                            if (giftConfig.loaded) {
                                GiftLoadHelper gameGiftLoadHelper = giftConfig.loadHelper;
                                if (AppUtils.debugLog) {
                                    Log.v("GiftLoadHelper", "loadFromNet:");
                                }
                                if (!gameGiftLoadHelper.appLoading) {
                                    gameGiftLoadHelper.notifyLoadBegin(1);
                                    new GameGiftUpdater(gameGiftLoadHelper).start();
                                }
                            }
                        }
                    }
                    List<GiftEntity> firstList = new ArrayList<>();
                    List<GiftEntity> secondList = new ArrayList<>();
                    for (GiftEntity app : list) {
                        if (!app.installed) {
                            // Example: positions 0-5 go to the first grid and positions 6 and up
                            // to the second. An installed entry at position 2 goes into neither.
                            if (app.position < 6) {
                                firstList.add(app);
                            } else {
                                secondList.add(app);
                            }
                        }
                    }
                    GiftListAdapter firstAdapter = gameGiftListFragment.firstAdapter;
                    firstAdapter.gifts = firstList;
                    firstAdapter.notifyDataSetChanged();
                    GiftListAdapter secondAdapter = gameGiftListFragment.secondAdapter;
                    secondAdapter.gifts = secondList;
                    secondAdapter.notifyDataSetChanged();
                    // The empty state shows when both lists are empty, so data made only of
                    // installed entries counts as empty. Otherwise content shows.
                    gameGiftListFragment.showState(firstList.isEmpty() && secondList.isEmpty() ? 3 : 1);
                }
            }
        });
    }
}
