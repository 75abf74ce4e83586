/*
 * On API 23 and later without permission to write system settings, the request is parked in static
 * fields and the write-settings screen opens for a result. Otherwise any parked request is cleared
 * and a SetRingtoneTask runs on the IO pool.
 */
package audio.ringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import audio.dj.mixer.music.mixer.R;

import app.headset.util.SdkVersion;
import app.headset.util.ToastUtils;
import app.threads.ExecutorPools;

/**
 * Sets an audio as ringtone, alarm or notification sound on a background pool,
 * first asking for the write-settings permission when it is missing.
 */
public final class RingtoneSetter {
    /**
     * These hold the request while the settings screen is open; because they are shared static
     * state, a second request before returning overwrites the first.
     */
    public static long pendingAudioId;
    public static boolean pendingSetSystemFlag;
    public static int pendingType;

    @SuppressLint("NewApi")
    public static void requestRingtone(int ringtoneType, long audioId, Activity activity, boolean setAsDefault) {
        if (SdkVersion.isAtLeast(Build.VERSION_CODES.M) && !Settings.System.canWrite(activity)) {
            try {
                pendingAudioId = audioId;
                pendingType = ringtoneType;
                pendingSetSystemFlag = setAsDefault;

                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 19263 is handed back with the result to the activity's
                // onActivityResult.
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                // Only the audio id is reset on failure; the type and the flag keep the values
                // just stored.
                pendingAudioId = 0L;
                ToastUtils.showResource(activity, R.string.dlg_ringtone_failed);
            }
        } else {
            // Below API 23, or with permission already granted, any stale parked request is
            // cleared before the task runs.
            pendingAudioId = 0L;
            pendingType = 0;
            pendingSetSystemFlag = false;
            ExecutorPools.getIoPool().execute(new SetRingtoneTask(ringtoneType, audioId, activity, setAsDefault));
        }
    }
}
