/*
 * Builds the ongoing notification from a NotificationState, with custom compact and expanded
 * views. The view factory depends on recordingPaused, the channel is created on first use from API
 * 26, and tapping the notification opens WelcomeActivity.
 */
package app.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import audio.dj.mixer.music.mixer.R;

import com.prisario.mix.activity.WelcomeActivity;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;

import app.headset.util.ObjectCache;

public final class RecordNotifier extends BaseNotifier {
   private static final String CHANNEL_ID = "record_channel_id";

   public RecordNotifier(Application application) {
      super(application);
   }

   public final Notification buildNotification(NotificationState state) {
      // recordingPaused selects BeatNotificationViews; otherwise DeckNotificationViews provides
      // both layouts.
      NotificationViewFactory factory = state.recordingPaused
              ? new BeatNotificationViews()
              : new DeckNotificationViews();

      Context context = this.context;

      // The package-name channel id passed here is replaced by CHANNEL_ID from API 26; older
      // versions have no channels.
      NotificationCompat.Builder b = new NotificationCompat.Builder(context, context.getPackageName());
      int sdkInt = Build.VERSION.SDK_INT;

      if (sdkInt >= 26) {
         // The channel is created only once; later builds find it and reuse it.
         if (this.notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Dj Music", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(channel);
         }

         b.setChannelId(CHANNEL_ID);
      } else {
         // Before channels existed, defaults 0 turns off the default sound, vibration and lights.
         b.setDefaults(0);
      }

      // DecoratedCustomViewStyle places the custom views inside the standard system header and
      // frame.
      NotificationCompat.Style style = new NotificationCompat.DecoratedCustomViewStyle();
      // setStyle links the style back to this builder.
      b.setStyle(style);

      b.setCustomContentView(factory.createCompactView(context, state));
      b.setCustomBigContentView(factory.createExpandedView(context, state));

      Intent intent = new Intent(Intent.ACTION_MAIN);
      // Built like a launcher intent for WelcomeActivity, with hideEnterAd set to true.
      intent.putExtra("hideEnterAd", true);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      intent.setClass(context, WelcomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

      // As in PendingIntents, the int-cast time gives each build its own request code.
      int requestCode = (int) System.currentTimeMillis();
      HashMap cache = ObjectCache.cache;
      b.setContentIntent(PendingIntent.getActivity(context, requestCode, intent, sdkInt >= 31 ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT));
      b.setSmallIcon(R.drawable.notify_icon);
      // Ongoing means the user cannot swipe the notification away.
      b.setOngoing(true);
      b.setTicker(context.getString(R.string.app_name));
      // Priority 2 is PRIORITY_MAX, which only takes effect below API 26, where channel importance
      // does not exist.
      b.setPriority(2);
      b.setWhen(System.currentTimeMillis());
      b.setShowWhen(false);
      b.setOnlyAlertOnce(false);
      b.setCategory("service");
      b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
      b.setNumber(0);
      return b.build();
   }
}
