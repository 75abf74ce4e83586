/*
 * A background thread that loads the gift list stored on the device. While the migration flag is
 * still true, it copies legacy data from the "music_preference" store into the gift preferences.
 * It then reads gifts for the stored version from GiftDatabase and overlays saved per-placement
 * settings onto the result's configs. The result always goes to finishLoad with source 0, which
 * clears gameLoading and lets LoadEndTask call onLoadEmpty when nothing was found.
 */
package app.gift;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util.AppUtils;
import gift.GiftManager;
import gift.ReferralInfo;
import giftdata.GiftDatabase;
import quaderen.GiftMigrator;
import gift2.GiftConfig;
import gift2.GiftResult;
import request.RequestContexts;
import request.RequestContexts.RequestContext;

public final class LocalGiftLoader extends Thread {

  public final GiftLoadHelper helper;

  public LocalGiftLoader(GiftLoadHelper helper) {
    this.helper = helper;
  }

  @Override
  public final void run() {
    Map.Entry entry;
    GiftResult giftResult = new GiftResult();
    RequestContext requestContext = RequestContexts.current();
    Context context = requestContext.context;
    if (context != null) {
      ReferralInfo appWallInfo = requestContext.appWallInfo;
      // The flag defaults to true and is set false only after legacy data is found and migrated;
      // without legacy data the check repeats on every run.
      if (GiftPrefs.getPrefs().getBoolean("migration", true)) {
        try {
          SharedPreferences sharedPreferences =
              context.getSharedPreferences("music_preference", 0);
          String string = sharedPreferences.getString("preference_appwall_data", null);
          if (string != null) {
            GiftManager.getInstance();
            String string2 = sharedPreferences.getString("preference_gift_version", "");
            // Legacy values are read before the old preferences are removed
            long interval = sharedPreferences.getLong("preference_update_interval", 518400000L);
            // Defaults are 6 days (518400000 ms) for the interval and 10 hours (36000000 ms) for
            // the sub-interval.
            long subInterval = sharedPreferences.getLong("preference_update_subinterval",
                36000000L);
            String lastUrl = sharedPreferences.getString("preference_last_succeed_url", null);
            long lastTime = sharedPreferences.getLong("preference_last_appwall_update", 0L);
            GiftMigrator.migrate(appWallInfo, sharedPreferences, string,
                string2);
            GiftMigrator.removeLegacy(sharedPreferences);
            HashMap hashMap = new HashMap();
            hashMap.put("interval", Long.valueOf(interval));
            hashMap.put("subInterval", Long.valueOf(subInterval));
            hashMap.put("lastUrl", lastUrl);
            hashMap.put("lastTime", Long.valueOf(lastTime));
            hashMap.put("version", string2);
            hashMap.put("migration", false);
            GiftPrefs.getPrefs().putAll(hashMap);
          }
        } catch (Exception e) {
          if (AppUtils.debugLog) {
            e.printStackTrace();
          }
        } catch (Error error) {
          if (AppUtils.debugLog) {
            error.printStackTrace();
          }
        }
      }
      String version = GiftPrefs.getVersion();
      if (AppUtils.debugLog) {
        Log.i("GiftLoadHelper", "loadFromLocal version:" + version);
      }
      // getVersion defaults to "0", so this is empty only when an empty string was stored, for
      // example a legacy version missing and saved as "".
      if (!TextUtils.isEmpty(version)) {
        ArrayList arrayList = giftResult.giftEntities;
        arrayList.addAll(GiftDatabase.getInstance().loadGifts(context, version));
        if (AppUtils.debugLog) {
          Log.i("GiftLoadHelper", "loadFromLocal giftEntities:" + arrayList.size());
        }
        if (!arrayList.isEmpty()) {
          // Saved values replace each config's defaults, and a missing key keeps the config's
          // current value.
          for (Object item : giftResult.giftConfigs.entrySet()) {
            entry = (Map.Entry) item;
            GiftConfig giftConfig = (GiftConfig) entry.getValue();
            giftConfig.startIndex =
                GiftPrefs.getPrefs()
                    .getInt(new StringBuilder().append("start_index_")
                        .append((String) entry.getKey()).toString(), giftConfig.startIndex);
            giftConfig.showCount =
                GiftPrefs.getPrefs()
                    .getInt(new StringBuilder().append("show_count_")
                        .append((String) entry.getKey()).toString(), giftConfig.showCount);
            giftConfig.limit =
                GiftPrefs.getPrefs()
                    .getInt(new StringBuilder().append("show_limit_")
                        .append((String) entry.getKey()).toString(), giftConfig.limit);
          }
        }
      }
    }
    // Reached even when the context is null, so gameLoading is cleared and an empty result is
    // delivered.
    GiftLoadHelper.finishLoad(helper, 0, giftResult);
  }
}
