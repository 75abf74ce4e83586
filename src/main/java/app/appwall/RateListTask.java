/*
 * Runnable for the I/O pool that saves a list of gift entities to GiftDatabase with the rate
 * update type, used after RateSelector resets their counts.
 */
package app.appwall;

import giftdata.GiftDatabase;
import giftdata.UpdateType;

import java.util.ArrayList;
import java.util.List;

public final class RateListTask implements Runnable {
   public final List entities;

   public RateListTask(ArrayList entities) {
      this.entities = entities;
   }

   @Override
   public final void run() {
      GiftDatabase.getInstance().updateAll(this.entities, new UpdateType("rate", 0));
   }
}
