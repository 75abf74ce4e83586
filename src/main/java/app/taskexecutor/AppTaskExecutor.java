/*
 * Process-wide task executor, created lazily as a volatile double-checked singleton, that posts
 * Runnables to the main thread through a lazily built Handler. It also exposes a static Executor
 * that forwards work to the mainThread object's ioExecutor.
 */
package app.taskexecutor;

import android.os.Looper;

import androidx.work.j_2;

import java.util.concurrent.Executor;

public final class AppTaskExecutor extends j_2 {
    public static volatile AppTaskExecutor instance;
    public final MainThreadHandler mainThread = new MainThreadHandler();
    public static final Executor executor = new Executor() {
        @Override
        public final void execute(Runnable command) {
            // Calling execute creates the singleton on first use if needed.
            getInstance().mainThread.ioExecutor.execute(command);
        }
    };

    public static AppTaskExecutor getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (AppTaskExecutor.class) {
            // Rechecked under the class lock so two racing threads create only one instance.
            if (instance == null) instance = new AppTaskExecutor();
        }
        return instance;
    }

    public final void postToMainThread(Runnable runnable) {
        MainThreadHandler delegate = mainThread;
        // Lazily create the main-thread handler with double-checked locking.
        if (delegate.mainHandler == null) {
            synchronized (delegate.lock) {
                if (delegate.mainHandler == null) {
                    delegate.mainHandler = MainThreadHandler.createHandler(Looper.getMainLooper());
                }
            }
        }
        delegate.mainHandler.post(runnable);
    }

}
