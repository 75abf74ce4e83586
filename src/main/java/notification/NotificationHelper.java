/*
 * Shows an ongoing progress notification for audio rendering, through one helper shared by the
 * whole process. getInstance builds the instance on first use. It takes the Application from
 * ActivityTracker and the NotificationManager from that, so ActivityTracker must already hold an
 * application. Each showProgressNotification call rebuilds the whole notification and posts it
 * under one fixed id, so repeated calls update a single entry instead of adding new ones.
 */
package notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import audio.dj.mixer.music.mixer.R;

import com.prisario.ringtone.activity.AudioOutputActivity;

import java.util.HashMap;

import app.headset.util.ActivityTracker;
import app.headset.util.ObjectCache;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed helper.
     */
    public static volatile NotificationHelper instance;
    public final Application application;
    public boolean channelCreated = false;
    /**
     * True while a render runs in the background: its progress is then shown as a notification.
     */
    public boolean background;
    public final NotificationManager notificationManager;

    public NotificationHelper() {
        application = ActivityTracker.getInstance().application;
        notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * progress is drawn against a maximum of 100, so pass a percentage: 45 fills just under half
     * the bar. type is reduced by one before it is put into the activity's intent.
     */
    public void showProgressNotification(int progress, int type, String alert, String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(application, "audio_render_channel_id");
        // Notification channels exist only from Android O, and the lookup means the low-importance
        // channel is created only when it is absent. On older versions NotificationCompat does not
        // use the channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel("audio_render_channel_id") == null) {
            NotificationChannel channel = new NotificationChannel("audio_render_channel_id", "audio_render_channel_name", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            notificationManager.createNotificationChannel(channel);
        }
        Intent intent = new Intent(application, AudioOutputActivity.class);
        intent.putExtra("outType", type - 1);
        // Elapsed-realtime milliseconds, cut down to int, serve as the request code, so successive
        // calls normally get separate PendingIntents.
        int requestCode = (int) SystemClock.elapsedRealtime();
        HashMap cache = ObjectCache.cache;
        int flag;
        // Android 12 and later require a PendingIntent to state its mutability, so FLAG_IMMUTABLE
        // is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        builder.setContentIntent(PendingIntent.getActivity(application, requestCode, intent, flag));
        builder.setSmallIcon(R.drawable.notify_icon);// 设置通知小ICON
        builder.setTicker(alert);
        builder.setContentTitle(alert);
        builder.setContentText(content);
        builder.setProgress(100, progress, false);
        builder.setDefaults(0);// 通知提示不发出声音，震动或闪灯
        builder.setOngoing(true);// 将通知窗口设置为无法移除
        // 2 is the compat maximum priority, which applies on versions that have no channels.
        builder.setPriority(2);
        builder.setWhen(System.currentTimeMillis());// 设置时间发生时间
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory("progress");
        NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle();
        if (content != null) {
            style.addLine(content);
        }
        builder.setStyle(style);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // The user cannot swipe this entry away, so clearing it needs a cancel with the same id,
        // 1300.
        notificationManager.notify(1300, builder.build());
    }

}
