/*
 * A background thread that refreshes the game-wall gift list. It runs only when a context exists,
 * the network is available and the game-wall referral is valid. It then checks whether the game
 * database holds any gift for the stored version, and only if it holds none does it download the
 * list, save it and preload any icon not yet in the cache. Every path ends in
 * GiftLoadHelper.finishLoad with source 1, which clears appLoading and posts a LoadEndTask to the
 * main thread.
 */
package app.gift;

import android.content.Context;
import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

import app.headset.util.ExitRateChecker;
import app.headset.util.FileUtils;
import app.util.AppUtils;
import common.BitUtils;
import gamedb.GameDBManager;
import gift.ReferralInfo;
import gift2.GiftResult;
import request.GiftListRequest;
import request.RequestContexts;
import request.RequestContexts.RequestContext;

public final class GameGiftUpdater extends Thread {

  public final GiftLoadHelper helper;

  public GameGiftUpdater(GiftLoadHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void run() {
    RequestContext requestContext = RequestContexts.current();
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
    // A missing context or no network skips all work but still falls through to finishLoad, so the
    // loading flag is reset either way.
    if (context == null || !ExitRateChecker.isNetworkAvailable(context)) {
      if (AppUtils.debugLog) {
        Log.e("GiftDownloader", "网络异常 加载失败");
      }
    } else {
      ReferralInfo referralInfo = requestContext.gameWallInfo;
      if (referralInfo.isValid()) {
        // This is true only when no stored game gift matches the saved version, which is "0" if
        // none was ever saved, so an existing set skips the download.
        boolean z = GameDBManager.getInstance().countByVersion(
            GiftPrefs.getVersion()) == 0;
        if (AppUtils.debugLog) {
          Log.i("GiftDownloader", new StringBuilder().append("版本号检查结果 gameGiftRequestUpdate:")
              .append(z).toString());
        }
        if (z) {
          GiftResult giftResult = (GiftResult) AppUtils.loadDataFromUrl(
              new GiftListRequest(referralInfo, requestContext.tag,
                  GiftPrefs.getVersion()));
          if (!(giftResult == null || giftResult.isEmpty())) {
            ArrayList arrayList = giftResult.giftEntities;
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
    // A fresh GiftResult is passed on rather than the downloaded list, so the game gifts fetched
    // here end up only in the game database.
    GiftResult giftResult2 = new GiftResult();
    GiftLoadHelper.finishLoad(helper, 1, giftResult2);
  }
}
