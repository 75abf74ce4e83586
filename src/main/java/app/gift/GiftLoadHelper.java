/*
 * Coordinates gift loading for a GiftSource. loadFromNet marks the app load as running, posts a
 * LoadBeginTask to the main thread and starts NetLoadThread. That thread fetches the remote gift
 * version and stores interval and dialog settings. It downloads the app and game gift lists when
 * the local copy is outdated or missing, then calls finishLoad. finishLoad clears the matching
 * flag and posts a LoadEndTask, so begin and end callbacks both run on the main thread. The
 * volatile flags are shared between the caller, the worker threads and the main thread; source
 * code 1 selects appLoading and any other value selects gameLoading.
 */
package app.gift;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.advert.prefs.AdvPreferences;
import app.headset.util.ExitRateChecker;
import app.headset.util.FileUtils;
import app.headset.util.MainThread;
import app.util.AppUtils;
import audio.util.CommonUtils;
import common.BitUtils;
import database.DatabaseHelper;
import datasource.GiftDataSource;
import gamedb.GameDBManager;
import gift.ReferralInfo;
import giftdata.GiftDatabase;
import gift2.GiftConfig;
import gift2.GiftResult;
import gift2.GiftVersion;
import intervals.GiftIntervalConfig;
import request.GiftListRequest;
import request.GiftVersionRequest;
import request.RequestContexts;
import request.RequestContexts.RequestContext;

public final class GiftLoadHelper {

  /**
   * Receives the begin and end callbacks; both tasks cast it to GiftDataSource and do nothing when
   * it is null.
   */
  public final GiftSource source;
  /**
   * Set by notifyLoadBegin(1) and cleared by finishLoad(1); loadFromNet returns early while it is
   * true, so a second call during a pending load is ignored.
   */
  public volatile boolean appLoading;
  /**
   * Touched for every source code other than 1, for example the 0 that LocalGiftLoader passes to
   * finishLoad.
   */
  public volatile boolean gameLoading;

  class NetLoadThread extends Thread {

    NetLoadThread() {
    }

    @Override
    public final void run() {
      // Stays empty unless the app-wall list is downloaded and saved, so every failure path still
      // reaches finishLoad with an empty result.
      GiftResult giftResult = new GiftResult();
      RequestContext requestContext = RequestContexts.current();
      ArrayList arrayList;
      Map.Entry entry;
      if (AppUtils.debugLog) {
        Log.i("GiftDownloader",
            new StringBuilder().append("requestContext tag:")
                .append(requestContext.tag)
                .append(" appWallUrl isValied:")
                .append(requestContext.appWallInfo.isValid())
                .append(" gameWallUrl isValied:")
                .append(requestContext.gameWallInfo.isValid()).toString());
      }
      Context context = requestContext.context;
      if (context == null || !ExitRateChecker.isNetworkAvailable(context)) {
        if (AppUtils.debugLog) {
          Log.e("GiftDownloader", "网络异常 加载失败");
        }
      } else {
        ReferralInfo appWallInfo = requestContext.appWallInfo;
        if (appWallInfo.isValid()) {
          GiftVersion giftVersion = (GiftVersion) AppUtils.loadDataFromUrl(
              new GiftVersionRequest(appWallInfo, requestContext.tag));
          // Without a version string nothing is stored or downloaded, and the thread goes straight
          // to finishLoad.
          if (giftVersion == null || TextUtils.isEmpty(giftVersion.version)) {
            if (AppUtils.debugLog) {
              Log.e("GiftDownloader", "版本号获取失败 加载失败");
            }
          } else {
            if (AppUtils.debugLog) {
              Log.e("GiftDownloader", new StringBuilder().append("giftVersion:")
                  .append(giftVersion.toString()).toString());
            }
            arrayList = giftVersion.classifyIntervalList;
            HashMap hashMap = new HashMap();
            // Each interval config yields four preference entries keyed by its name; for example,
            // name "home" gives the banner key "banner_home".
            for (Object classifyIntervalList : arrayList) {
              GiftIntervalConfig giftIntervalConfig = (GiftIntervalConfig) classifyIntervalList;
              hashMap.put(
                  CommonUtils.appendTwo(new StringBuilder().append("interval_"),
                      giftIntervalConfig.name, "main"), giftIntervalConfig.mainInterval);
              hashMap.put(
                  CommonUtils.appendTwo(new StringBuilder().append("interval_"),
                      giftIntervalConfig.name, "extra"), giftIntervalConfig.extraInterval);
              hashMap.put(
                  CommonUtils.appendTwo(new StringBuilder().append("interstitial_"),
                      giftIntervalConfig.name, "flags"), giftIntervalConfig.flags);
              hashMap.put(
                  new StringBuilder().append("banner_").append(giftIntervalConfig.name)
                      .toString(), giftIntervalConfig.bannerValue);
            }
            hashMap.put("gift_dialog_show_style", giftVersion.giftDialogShowStyle);
            // A negative value is not written, so the previously stored count stays in place.
            if (giftVersion.lastShownIndex >= 0) {
              hashMap.put("gift_dialog_interval_count", giftVersion.lastShownIndex);
            }
            hashMap.put("reopen_dialog_interval", giftVersion.maxGiftCount);
            hashMap.put("max_click_count", giftVersion.minGiftCount);
            AdvPreferences.getPreferences().putAll(hashMap);
            AdvPreferences.cachedId = -1;
            hashMap = new HashMap();
            hashMap.put("interval", giftVersion.interval);
            hashMap.put("subInterval", giftVersion.subInterval);
            // Records the time of this successful version check alongside the update intervals.
            hashMap.put("lastTime", System.currentTimeMillis());
            GiftPrefs.getPrefs().putAll(hashMap);
            // True means a download is needed: the server version differs from the stored one,
            // which defaults to "0".
            boolean z = !AppUtils.equalsNullable(GiftPrefs.getVersion(), giftVersion.version);
            if (!z) {
              // Same version: download again only when no gift of it is stored locally
              GiftDatabase giftDatabase = GiftDatabase.getInstance();
              String version = giftVersion.version;
              DatabaseHelper databaseHelper = giftDatabase.helper;
              Cursor cursor = null;
              // Count stays 0 when the query throws or returns no row, so a database error leads
              // to a fresh download.
              int count = 0;
              try {
                cursor = databaseHelper.openDatabase()
                    .rawQuery("select count(_id) from gift where version = ?",
                        new String[]{version});
                if (cursor != null && cursor.moveToNext()) {
                  count = cursor.getInt(0);
                }
              } catch (Exception e) {
                AppUtils.logError("GameDBManager", e);
              } finally {
                AppUtils.closeQuietly(cursor);
                // Both the cursor and the database are closed even when the query throws.
                databaseHelper.closeDatabase();
              }
              z = count == 0;
            }
            if (AppUtils.debugLog) {
              Log.i("GiftDownloader", new StringBuilder().append("版本号检查结果 appGiftRequestUpdate:")
                  .append(z).toString());
            }
            if (z) {
              GiftResult giftResult2 = (GiftResult) AppUtils.loadDataFromUrl(
                  new GiftListRequest(appWallInfo, requestContext.tag, giftVersion.version));
              if (AppUtils.debugLog) {
                Log.e("GiftDownloader", new StringBuilder().append("loadAppGiftList:")
                    .append(giftResult2 == null ? "null" : giftResult2.toString()).toString());
              }
              // A null or empty response leaves the stored version unchanged, so the next run
              // compares against the old version again.
              if (!(giftResult2 == null || giftResult2.isEmpty())) {
                GiftDatabase.getInstance().saveGifts(giftResult2.giftEntities);
                HashMap hashMap2 = new HashMap();
                // Each placement key produces three entries; for key "banner" they are
                // start_index_banner, show_count_banner and show_limit_banner.
                for (Object item : giftResult2.giftConfigs.entrySet()) {
                  entry = (Map.Entry) item;
                  GiftConfig giftConfig = (GiftConfig) entry.getValue();
                  hashMap2.put(new StringBuilder().append("start_index_")
                      .append((String) entry.getKey()).toString(), giftConfig.startIndex);
                  hashMap2.put(new StringBuilder().append("show_count_")
                      .append((String) entry.getKey()).toString(), giftConfig.showCount);
                  hashMap2.put(new StringBuilder().append("show_limit_")
                      .append((String) entry.getKey()).toString(), giftConfig.limit);
                }
                // The version is saved only after the gifts and their settings, so a failed
                // download never marks the new version as current.
                hashMap2.put("version", giftVersion.version);
                GiftPrefs.getPrefs().putAll(hashMap2);
                // The response list is replaced with what the database returns for this version,
                // so the result passed on is the stored set.
                giftResult2.giftEntities.clear();
                giftResult2.giftEntities.addAll(
                    GiftDatabase.getInstance().loadGifts(context, giftVersion.version));
                giftResult = giftResult2;
              }
            }
            ReferralInfo referralInfo = requestContext.gameWallInfo;
            if (referralInfo.isValid()) {
              // When the version changed, z is already true and the game list is fetched
              // regardless. Otherwise it is fetched only if the game database holds nothing for
              // the stored version.
              if (!z) {
                z = GameDBManager.getInstance().countByVersion(
                    GiftPrefs.getVersion()) == 0;
              }
              if (AppUtils.debugLog) {
                Log.i("GiftDownloader",
                    new StringBuilder().append("版本号检查结果 gameGiftRequestUpdate:")
                        .append(z).toString());
              }
              if (z) {
                GiftResult giftResult3 = (GiftResult) AppUtils.loadDataFromUrl(
                    new GiftListRequest(referralInfo, requestContext.tag,
                        giftVersion.version));
                if (!(giftResult3 == null || giftResult3.isEmpty())) {
                  arrayList = giftResult3.giftEntities;
                  GameDBManager.getInstance().saveGifts(arrayList);
                  Iterator it = arrayList.iterator();
                  while (it.hasNext()) {
                    GiftEntity giftEntity = (GiftEntity) it.next();
                    if (!FileUtils.exists2(BitUtils.toCachePath(giftEntity.iconUrl))) {
                      AppUtils.preloadImage(giftEntity.iconUrl);
                    }
                  }
                }
              }
            } else if (AppUtils.debugLog) {
              Log.i("GiftDownloader", "gameWallUrl配置出错");
            }
          }
        } else if (AppUtils.debugLog) {
          Log.e("GiftDownloader", "appWallUrl配置出错 加载失败");
        }
      }
      // Runs on every path, including failures, so appLoading is always cleared.
      finishLoad(GiftLoadHelper.this, 1, giftResult);
    }
  }

  /**
   * Runs on the main thread; only source 1 triggers notifyLoadStart, and other sources are just
   * logged.
   */
  final class LoadBeginTask implements Runnable {

    final int from;

    LoadBeginTask(int i) {
      from = i;
    }

    @Override
    public final void run() {
      if (source != null) {
        GiftDataSource dataSource = (GiftDataSource) source;
        if (AppUtils.debugLog) {
          Log.e("DataSource", "onGiftLoadBegin:" + from);
        }
        if (from == 1) {
          dataSource.notifier.notifyLoadStart();
        }
      }
    }
  }

  public GiftLoadHelper(GiftSource giftSource) {
    appLoading = false;
    gameLoading = false;
    source = giftSource;
  }

  /**
   * The flag is cleared before LoadEndTask is posted, so a new loadFromNet can start before the
   * end callback has run.
   */
  public static void finishLoad(GiftLoadHelper helper, final int from, GiftResult giftResult) {
    if (from == 1) {
      helper.appLoading = false;
    } else {
      helper.gameLoading = false;
    }
    MainThread.getInstance().post(new LoadEndTask(helper, from, giftResult));
  }

  public final void loadFromNet() {
    if (AppUtils.debugLog) {
      Log.v("GiftLoadHelper", "loadFromNet:");
    }
    if (appLoading) {
      return;
    }
    // appLoading is set here before the thread starts, so a second loadFromNet arriving in the
    // meantime returns early.
    notifyLoadBegin(1);
    new NetLoadThread().start();
  }

  /**
   * Sets the flag synchronously on the calling thread and defers only the listener callback to the
   * main thread.
   */
  public final void notifyLoadBegin(final int from) {
    if (from == 1) {
      appLoading = true;
    } else {
      gameLoading = true;
    }
    MainThread.getInstance().post(new LoadBeginTask(from));
  }
}
