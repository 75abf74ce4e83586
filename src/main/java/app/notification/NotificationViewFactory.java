/*
 * Builds the compact and the expanded RemoteViews of the notification from a NotificationState.
 */
package app.notification;

import android.content.Context;
import android.widget.RemoteViews;

public interface NotificationViewFactory {
   RemoteViews createCompactView(Context context, NotificationState state);
   RemoteViews createExpandedView(Context context, NotificationState state);
}
