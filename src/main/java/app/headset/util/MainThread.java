/*
 * Lazily created singleton holding a Handler on the main looper, so post, postDelayed and remove
 * schedule or cancel work on the UI thread from any calling thread.
 */
package app.headset.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile so the double-checked creation in getInstance hands out a fully built instance.
     */
    public static volatile MainThread instance;

    public static MainThread getInstance() {
        if (instance == null) {
            synchronized (MainThread.class) {
                if (instance == null) {
                    instance = new MainThread();
                }
            }
        }
        return instance;
    }

    public final void post(Runnable runnable) {
        handler.post(runnable);
    }

    public final void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public final void remove(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
