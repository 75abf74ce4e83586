/*
 * Chooses the next gift entity for a rate prompt, rotating through the list in rounds tracked by
 * rateCount. It only needs ads enabled, a nonzero rate show count and an available application,
 * with no ad type or settings check. A pick increments rateCount and saves that entity. When every
 * entity has reached showCount, all counts go to zero, the first entity becomes 1 and the list is
 * saved.
 */
package app.appwall;

import android.app.Application;

import androidx.work.p_2;

import adconfig.AdConfig;

import app.gift.GiftPrefs;
import app.headset.util.ActivityTracker;
import app.headset.util.PlaybackUtil;
import app.threads.ExecutorPools;

import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.Iterator;

public final class RateSelector extends p_2 {
   @Override
   public final Object f(ArrayList entities) {
      if (!AdConfig.enabled) return null;

      int showCount = GiftPrefs.getShowCount("rate");
      if (showCount == 0) {
         return null;
      }

      Application application = ActivityTracker.getInstance().application;
      if (application == null || !PlaybackUtil.isAvailable(application)) {
         return null;
      }

      ArrayList sorted = this.a(GiftPrefs.getStartIndex("rate"), GiftPrefs.getShowLimit("rate"), entities);
      if (!sorted.isEmpty()) {
         for (Object item : sorted) {
            GiftEntity entity = (GiftEntity)item;
            int showCountRecord = entity.rateCount;
            // With showCount 1, only count 0 passes (0%2 = 0 is below 1), so each entity is picked
            // once per round.
            if (showCountRecord % (showCount + 1) < showCount) {
               entity.rateCount = showCountRecord + 1;
               ExecutorPools.getIoPool().execute(new RateShowTask(entity));
               return entity;
            }
         }

         // Every entity reached its show count: start a new round
         Iterator iterator;
         for(iterator = sorted.iterator(); iterator.hasNext(); ((GiftEntity)iterator.next()).rateCount = 0) {
         }

         GiftEntity selected = (GiftEntity)sorted.get(0);
         selected.rateCount = 1;
         ExecutorPools.getIoPool().execute(new RateListTask(sorted));
         return selected;
      }
      return null;
   }
}
