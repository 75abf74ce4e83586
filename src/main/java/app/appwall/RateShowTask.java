/*
 * Runnable for the I/O pool that saves one gift entity to GiftDatabase with the rate update type
 * after its rateCount is incremented.
 */
package app.appwall;

import com.prisario.appwall.GiftEntity;

import giftdata.GiftDatabase;
import giftdata.UpdateType;

public final class RateShowTask implements Runnable {
   public final GiftEntity entity;

   public RateShowTask(GiftEntity entity) {
      this.entity = entity;
   }

   @Override
   public final void run() {
      GiftDatabase.getInstance().update(this.entity, new UpdateType("rate", 0));
   }
}
