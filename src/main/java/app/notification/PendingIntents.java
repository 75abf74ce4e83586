/*
 * Builds PendingIntents that deliver an action to RecordService, one fixed to play/pause and one
 * for any action string.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.headset.util.ObjectCache;

import com.prisario.mix.service.RecordService;

import java.util.HashMap;

public final class PendingIntents {
   public static PendingIntent playPausePendingIntent(Context context) {
      // The explicit component and package limit delivery to this app's RecordService, and
      // FLAG_INCLUDE_STOPPED_PACKAGES lets the intent reach the app even while it is stopped.
      Intent intent = new Intent(context, RecordService.class);
      intent.setAction("ACTION_PLAY_PAUSE_AUTO_MIX");
      intent.setPackage(context.getPackageName());
      intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

      // Casting the millisecond time to int keeps its low 32 bits, so calls in different
      // milliseconds get different request codes and therefore separate PendingIntents rather than
      // updates of one.
      int requestCode = (int) System.currentTimeMillis();
      HashMap cache = ObjectCache.cache;

      int flags;

      // From API 31 a mutability flag is required, so FLAG_IMMUTABLE is added there.
      if (Build.VERSION.SDK_INT >= 31) {
         flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      } else {
         flags = PendingIntent.FLAG_UPDATE_CURRENT;
      }

      // From API 26 the service is started through getForegroundService, which requires
      // RecordService to call startForeground soon after it starts.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         return PendingIntent.getForegroundService(context, requestCode, intent, flags);
      } else {
         return PendingIntent.getService(context, requestCode, intent, flags);
      }
   }

   /**
    * Same as playPausePendingIntent, except the action comes from the caller.
    */
   public static PendingIntent actionPendingIntent(Context context, String action) {
      Intent intent = new Intent(context, RecordService.class);
      intent.setAction(action);
      intent.setPackage(context.getPackageName());
      intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

      int requestCode = (int) System.currentTimeMillis();
      HashMap cache = ObjectCache.cache;

      int flags;
      if (Build.VERSION.SDK_INT >= 31) {
         flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
      } else {
         flags = PendingIntent.FLAG_UPDATE_CURRENT;
      }

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         return PendingIntent.getForegroundService(context, requestCode, intent, flags);
      } else {
         return PendingIntent.getService(context, requestCode, intent, flags);
      }
   }
}
