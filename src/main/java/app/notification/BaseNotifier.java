/*
 * Base for notifiers that keeps the application as context and the system NotificationManager
 * looked up from it at construction.
 */
package app.notification;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

public abstract class BaseNotifier {
   public final Context context;
   public final NotificationManager notificationManager;

   public BaseNotifier(Application application) {
      this.context = application;
      this.notificationManager = (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
   }
}
