/*
 * Chooses the next gift entity for an interstitial, rotating through the list from a so that each
 * entity is shown showCount times per round. It returns null unless ads, ad type 2, the
 * interstitial setting, a nonzero show count and an available application all allow it. Each pick
 * bumps the entity's interstitialCount and saves it on the I/O pool. Once every entity is used up,
 * all counts reset and the first entity starts the next round.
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

import gift.GiftManager;

import java.util.ArrayList;
import java.util.Iterator;

public final class InterstitialSelector extends p_2 {
   @Override
   public final Object f(ArrayList entities) {
      if (!AdConfig.enabled || !AdConfig.isAdEnabled(2)) {
         return null;
      }

      if (!GiftManager.getInstance().settings.showInterstitial) {
         return null;
      }

      int showCount = GiftPrefs.getShowCount("interstitial");
      if (showCount == 0) {
         return null;
      }

      Application application = ActivityTracker.getInstance().application;
      if (application == null || !PlaybackUtil.isAvailable(application)) {
         return null;
      }

      ArrayList sorted = this.a(GiftPrefs.getStartIndex("interstitial"), GiftPrefs.getShowLimit("interstitial"), entities);
      if (!sorted.isEmpty()) {
         for (Object item : sorted) {
            GiftEntity entity = (GiftEntity)item;
            int showCountRecord = entity.interstitialCount;
            // With showCount 2, counts 0 and 1 pass (0%3 and 1%3 are below 2) and count 2 fails,
            // so each entity is picked twice per round.
            if (showCountRecord % (showCount + 1) < showCount) {
               entity.interstitialCount = showCountRecord + 1;
               ExecutorPools.getIoPool().execute(new InterstitialShowTask(entity));
               return entity;
            }
         }

         // Every entity reached its show count: start a new round
         Iterator iterator;
         for(iterator = sorted.iterator(); iterator.hasNext(); ((GiftEntity)iterator.next()).interstitialCount = 0) {
         }

         GiftEntity selected = (GiftEntity)sorted.get(0);
         // Count 1 records this pick as the first of the new round; the whole list is saved
         // because every count changed.
         selected.interstitialCount = 1;
         ExecutorPools.getIoPool().execute(new InterstitialListTask(sorted));
         return selected;
      }
      return null;
   }
}
