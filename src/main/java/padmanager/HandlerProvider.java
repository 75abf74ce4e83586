/*
 * Lazily starts a named HandlerThread and wraps its Looper in a Handler. Because getHandler is
 * synchronized, concurrent first calls start only one thread, and every later call returns that
 * same handler.
 */
package padmanager;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A background thread with a handler, started on first use, for timing work that must not wait
 * behind the main thread.
 */
public final class HandlerProvider {

    public final String name;
    public Handler handler;

    public HandlerProvider(String name) {
        this.name = name;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
