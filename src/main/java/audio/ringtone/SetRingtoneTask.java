/*
 * Applies a ringtone request to one MediaStore audio row. The type bits are mapped to a
 * RingtoneManager type, and the row's ringtone, notification, alarm and music flags are rewritten.
 * The row can then be made the system default for that type. Finally the raw bits go into the
 * app's audio table, MergeQueue listeners are refreshed and a result toast is shown.
 */
package audio.ringtone;

import app.audio.player.MergeQueue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import audio.dj.mixer.music.mixer.R;

import app.audiodb2.AudioUpdater;
import app.headset.util.ToastUtils;

public final class SetRingtoneTask implements Runnable {
    public final long audioId;
    public final Activity activity;
    public final boolean setAsDefault;
    public final int ringtoneType;

    public SetRingtoneTask(int ringtoneType, long audioId, Activity activity, boolean setAsDefault) {
        this.ringtoneType = ringtoneType;
        this.audioId = audioId;
        this.activity = activity;
        this.setAsDefault = setAsDefault;
    }

    @Override
    public final void run() {
        long audioId = this.audioId;
        Activity ctx = this.activity;
        int type = this.ringtoneType;
        boolean setAsDefault = this.setAsDefault;

        Uri uri;

        // 0 means the flags select no RingtoneManager type
        int RingtoneManagerType = 0;
        try {
            // Later checks win, so ringtone beats notification and notification beats alarm: type
            // 6 ends as TYPE_NOTIFICATION and type 14 as TYPE_RINGTONE.
            if ((type & 2) != 0) {
                RingtoneManagerType = RingtoneManager.TYPE_ALARM;
            }
            if ((type & 4) != 0) {
                RingtoneManagerType = RingtoneManager.TYPE_NOTIFICATION;
            }
            if ((type & 8) != 0) {
                RingtoneManagerType = RingtoneManager.TYPE_RINGTONE;
            }
            uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
        } catch (Exception e) {
            ToastUtils.showResource(ctx, R.string.dlg_ringtone_failed);
            return;
        }
        try {
            ContentResolver resolver = ctx.getContentResolver();
            ContentValues cv = new ContentValues();
            // On API 29 and later the row is first marked pending; the second update clears that
            // mark together with the new flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.put("is_pending", 1);
                resolver.update(uri, cv, null, null);
            }
            cv.clear();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                cv.put("is_pending", 0);
            }
            // At most one of these three flags is 1, and all are 0 when no bit matched, while
            // is_music is always set.
            cv.put("is_ringtone", RingtoneManagerType == RingtoneManager.TYPE_RINGTONE ? 1 : 0);
            cv.put("is_notification", RingtoneManagerType == RingtoneManager.TYPE_NOTIFICATION ? 1 : 0);
            cv.put("is_alarm", RingtoneManagerType == RingtoneManager.TYPE_ALARM ? 1 : 0);
            cv.put("is_music", 1);
            resolver.update(uri, cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Without a mapped type nothing is set as default, but the app record and the success
            // toast still follow.
            if (setAsDefault && RingtoneManagerType != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(ctx, RingtoneManagerType, uri);
            }
            AudioUpdater updater = AudioUpdater.getInstance();
            ContentValues values = new ContentValues();
            // The raw request bits are stored, not the RingtoneManager constant.
            values.put("audio_type", type);
            updater.updateById(audioId, values);
            MergeQueue.getInstance().refreshListeners();
            ToastUtils.showResource(ctx, R.string.dlg_ringtone_success);
        } catch (Exception e) {
            ToastUtils.showResource(ctx, R.string.dlg_ringtone_failed);
        }
    }

}
