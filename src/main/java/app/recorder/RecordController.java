/*
 * Shared base for recorders. It owns a main-looper Handler and turns numbered messages into
 * RecordListener calls, so events raised on the recording thread reach the listener on the main
 * thread. Subclasses queue messages 1 to 4 and keep durationMs, durationSeconds and outputPath up
 * to date. On a finished message this class decides whether the file is too short, taken over by
 * the listener, or imported into the playlist.
 */
package app.recorder;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import audio.dj.mixer.music.mixer.R;

import cover.PlaylistManager;
import app.headset.util.ActivityTracker;
import app.headset.util.ToastUtils;

public abstract class RecordController implements Handler.Callback {
    public static int internalAudioSupported;

    /**
     * Bound to the main looper, so handleMessage runs on the main thread whichever thread sends
     * the message.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), this);

    static {
        // Playback capture needs API 29, so internalAudioSupported is 1 from that level up and 0
        // below it, set once when the class loads.
        if (Build.VERSION.SDK_INT >= 29) {
            internalAudioSupported = 1;

            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            if (!TextUtils.isEmpty(manufacturer) || !TextUtils.isEmpty(model)) {
                new StringBuilder().append(manufacturer).append("/").append(model);
            }
        } else {
            internalAudioSupported = 0;
        }
    }

    public String outputPath;
    public RecordListener listener;

    public int durationMs;
    public long durationSeconds;

    public abstract void cancel();

    public abstract void stop();

    // 0 for the microphone, 1 for internal playback capture
    public int getSourceType() {
        return 0;
    }

    public final void notifyPaused(boolean paused) {
        // Drops pending progress messages so that a stale time isn't delivered after the state
        // change.
        handler.removeMessages(3);
        Message.obtain(handler, 2, Boolean.valueOf(paused)).sendToTarget();
    }

    // 1: started, 2: recording state changed, 3: progress, 4: finished
    @Override
    public final boolean handleMessage(Message msg) {
        RecordListener listener = this.listener;

        if (msg.what == 1) {
            if (listener != null) {
                listener.onStart2();
            }
            return true;
        }
        if (msg.what == 2) {
            // start2 sends true and stop and cancel send false; the value is passed to onPaused
            // unchanged.
            boolean paused = (boolean) msg.obj;
            if (listener != null) {
                listener.onPaused(paused);
            }
            return true;
        }
        if (msg.what == 3) {
            if (listener != null) {
                listener.onProgress(((Integer) msg.obj).intValue());
            }
            return true;
        }
        if (msg.what == 4) {
            String path = null;
            Object obj = msg.obj;
            if (obj instanceof String) {
                path = (String) obj;
            }
            int duration = msg.arg1;

            int MIN_RECORD_DURATION_MS = 1000;

            // A saved file under 1000 ms, for example one stopped at 800 ms, is rejected with a
            // toast. The listener then gets a null name, and nothing is imported.
            if (path != null && duration < MIN_RECORD_DURATION_MS) {
                ToastUtils.showResource(
                        ActivityTracker.getInstance().application,
                        R.string.record_failed_duration);

                if (listener != null) {
                    listener.onRecordSaved(duration, this.outputPath, null);
                }
                return true;
            }

            // A listener that returns true takes over the file. With no listener, or one that
            // returns false, a non-null path is imported into the playlist together with
            // outputPath.
            if (listener == null || !listener.onRecordSaved(duration, this.outputPath, path)) {
                if (path != null) {
                    PlaylistManager.getInstance().importAudio(this.outputPath, null, path, duration, null);
                }
            }
            return true;
        }
        // Unknown codes return false, so the Handler passes them on to its own handleMessage.
        return false;
    }

    public abstract void start2(String str);

    public interface RecordListener {
        boolean onRecordSaved(int durationMs, String outputPath, String name);

        void onProgress(int progress);

        void onStart2();

        void onPaused(boolean paused);

    }
}
