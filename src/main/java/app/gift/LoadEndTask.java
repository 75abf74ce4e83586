/*
 * A main-thread runnable posted by finishLoad that applies a load result to the GiftDataSource.
 * When the source is already loaded and the result is non-empty, it preloads images, replaces the
 * source's gifts and configs in place, and fires a data change. An empty result from source 0
 * triggers onLoadEmpty, and source 1 always ends with notifyLoadEnd.
 */
package app.gift;

import android.util.Log;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;

import app.util.AppUtils;
import datasource.GiftDataSource;
import gift2.GiftResult;

public final class LoadEndTask implements Runnable {

  public final GiftLoadHelper helper;
  public final int fromSource;
  public final GiftResult result;

  public LoadEndTask(GiftLoadHelper helper, int fromSource, GiftResult result) {
    this.helper = helper;
    this.fromSource = fromSource;
    this.result = result;
  }

  @Override
  public final void run() {
    int preload;
    if (helper.source != null) {
      GiftEntity giftEntity;
      GiftResult giftResult;
      GiftDataSource dataSource = (GiftDataSource) helper.source;
      if (AppUtils.debugLog) {
        Log.e("DataSource",
            new StringBuilder().append("onGiftLoadEnd from:")
                .append(fromSource)
                .append(" giftResult:")
                .append(result == null ? "null" : result.toString()).toString());
      }
      boolean z = dataSource.loaded;
      GiftNotifier giftNotifier = dataSource.notifier;
      // Nothing is applied while the data source's loaded flag is false or the result is null.
      if (z && result != null) {
        if (result.isEmpty()) {
          if (fromSource == 0) {
            dataSource.onLoadEmpty();
          }
        } else {
          ArrayList arrayList = result.giftEntities;
          preload = 0;
          for (Object next : arrayList) {
            giftEntity = (GiftEntity) next;
            if (!giftEntity.iconCached) {
              AppUtils.preloadImage(giftEntity.iconUrl);
            }
            int i;
            // The counter limits poster preloading to the first eligible poster; with three
            // uncached, visible posters only the first is fetched.
            if (preload < 1) {
              String str = giftEntity.posterUrl;
              if (str != null && !giftEntity.posterCached && !giftEntity.posterHidden) {
                AppUtils.preloadImage(str);
                i = preload + 1;
                preload = i;
              }
            }
            i = preload;
            preload = i;
          }
          // The existing GiftResult is cleared and refilled rather than replaced, so code holding
          // dataSource.giftResult sees the new contents.
          giftResult = dataSource.giftResult;
          giftResult.giftConfigs.clear();
          giftResult.giftEntities.clear();
          giftResult.giftConfigs.putAll(result.giftConfigs);
          giftResult.giftEntities.addAll(arrayList);
          giftNotifier.notifyDataChanged();
        }
      }
      // Fires regardless of the loaded flag or the result, so load listeners always hear that a
      // network load finished.
      if (fromSource == 1) {
        giftNotifier.notifyLoadEnd();
      }
    }
  }
}
