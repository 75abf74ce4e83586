/*
 * Runnable for the I/O pool that saves one gift entity to GiftDatabase with the interstitial
 * update type after its show count is bumped.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import giftdata.GiftDatabase;
import giftdata.UpdateType;

public final class InterstitialShowTask implements Runnable {
   public final GiftEntity entity;

   public InterstitialShowTask(GiftEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void run() {
      GiftDatabase.getInstance().update(this.entity, new UpdateType("interstitial", 0));
   }
}
