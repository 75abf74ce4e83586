/*
 * Records audio played by other apps instead of the microphone, using Android playback capture
 * through a MediaProjection. startProjectionService takes the screen-capture permission result,
 * marks the recording notification as shown and starts RecordService in the foreground. stop and
 * cancel clear that mark before handing over to AudioRecorder. EncodingRecordTask calls
 * createAudioRecord to get its input, so mediaProjection must be set before a session starts.
 */
package app.recorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioPlaybackCaptureConfiguration;
import android.media.AudioRecord;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import com.prisario.mix.service.RecordService;

import androidx.core.content.ContextCompat;
import app.notification.NotificationController;
import app.sound.RecordManager;

public final class InternalRecorder extends AudioRecorder {
    public MediaProjection mediaProjection;
    public MediaProjectionManager projectionManager;

    @Override
    public final void cancel() {
        NotificationController notifier = RecordManager.getInstance().timeline;
        // The notification flag is cleared before the shared cancel logic runs; on API 34 and
        // above the notification is also refreshed at once.
        notifier.notificationShown = false;
        if (Build.VERSION.SDK_INT >= 34) {
            notifier.refreshNotification();
        }
        super.cancel();
    }

    @Override
    public final void stop() {
        NotificationController notifier = RecordManager.getInstance().timeline;
        // Same notification reset as cancel, after which AudioRecorder.stop saves the recording.
        notifier.notificationShown = false;
        if (Build.VERSION.SDK_INT >= 34) {
            notifier.refreshNotification();
        }
        super.stop();
    }

    @Override
    public final int getSourceType() {
        return 1;
    }

    @SuppressLint("MissingPermission")
    @Override
    public final AudioRecord createAudioRecord(int minBufferSize, int channelConfig) {
        // Without a projection this throws inside the task's run, which reports the exception
        // through onError.
        if (mediaProjection == null) {
            throw new IllegalStateException();
        }

        // Uses the same 44100 Hz PCM16 format as the microphone path, so the task's timing and
        // buffer math still hold.
        AudioFormat format = new AudioFormat.Builder()
                .setSampleRate(44100)
                .setChannelMask(channelConfig)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .build();

        // Playback capture needs API 29, the level at which RecordController marks internal audio
        // as supported.
        AudioPlaybackCaptureConfiguration captureCfg = new AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                .addMatchingUsage(1)   // MEDIA
                .addMatchingUsage(0)   // UNKNOWN
                .addMatchingUsage(14)  // GAME
                .build();

        return new AudioRecord.Builder()
                .setAudioFormat(format)
                .setBufferSizeInBytes(minBufferSize)
                .setAudioPlaybackCaptureConfig(captureCfg)
                .build();
    }

    public final boolean startProjectionService(Context context, int requestCode, Intent data, int resultCode) {
        // Accepts only request code 1111 with RESULT_OK (-1) and a non-null Intent; anything else
        // returns false and changes nothing.
        if (requestCode != 1111 || resultCode != -1 || data == null) {
            return false;
        }

        NotificationController notifier = RecordManager.getInstance().timeline;
        notifier.notificationShown = true;

        if (Build.VERSION.SDK_INT >= 34) {
            notifier.refreshNotification();
        }

        Intent service = new Intent(context, RecordService.class);
        service.setAction("ACTION_RECORD_INTERNAL");
        service.putExtra("resultCode", resultCode);
        service.putExtra("resultData", data);
        // Carries whatever start2 last stored in outputPath, if anything.
        service.putExtra("outputFolder", outputPath);

        ContextCompat.startForegroundService(context, service);
        return true;
    }
}
