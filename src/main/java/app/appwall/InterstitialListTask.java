/*
 * Runnable for the I/O pool that writes a whole list of gift entities to GiftDatabase with the
 * interstitial update type, after InterstitialSelector resets their counts.
 */
package app.appwall;

import giftdata.GiftDatabase;
import giftdata.UpdateType;

import java.util.ArrayList;
import java.util.List;

public final class InterstitialListTask implements Runnable {
   public final List entities;

   public InterstitialListTask(ArrayList entities) {
      this.entities = entities;
   }

   @Override
   public final void run() {
      GiftDatabase.getInstance().updateAll(this.entities, new UpdateType("interstitial", 0));
   }
}
