/*
 * Runnable for the I/O pool that saves a list of gift entities to GiftDatabase with the sidebar
 * update type after their sidebar counts are reset.
 */
package app.appwall;

import giftdata.GiftDatabase;
import giftdata.UpdateType;

import java.util.ArrayList;
import java.util.List;

public final class SidebarListTask implements Runnable {
   public final List entities;

   public SidebarListTask(ArrayList entities) {
      this.entities = entities;
   }

   @Override
   public final void run() {
      GiftDatabase.getInstance().updateAll(this.entities, new UpdateType("sidebar", 0));
   }
}
