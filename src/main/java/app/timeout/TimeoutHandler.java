/*
 * Runs tasks, such as closing an HTTP connection, on one shared background HandlerThread.
 * getInstance gives the process-wide object, and getHandler starts the thread on its first call
 * and returns that thread's Handler. A Message whose obj is a TimeoutMessage is run by
 * TimeoutMessageHandler when the looper delivers it; messages carrying anything else are ignored.
 */
package app.timeout;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

import app.headset.util.Logger;

public final class TimeoutHandler {
    public final Object lock = new Object();
    public final AtomicInteger threadCount = new AtomicInteger(1000);
    public volatile TimeoutMessageHandler handler;
    public static volatile TimeoutHandler instance;

    public static TimeoutHandler getInstance() {
        if (instance == null) {
            synchronized (TimeoutHandler.class) {
                if (instance == null) {
                    instance = new TimeoutHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The handler field is volatile and set under lock, so concurrent first calls start a single
     * thread, running at priority 10, and later calls skip the lock.
     */
    public Handler getHandler() {
        if (this.handler == null) {
            synchronized (this.lock) {
                if (this.handler == null) {
                    HandlerThread thread = new HandlerThread("TimeoutTriggerThread", 10);
                    thread.start();
                    synchronized (this.lock) {
                        this.handler = new TimeoutMessageHandler(thread.getLooper());
                    }
                }
            }
        }
        return this.handler;
    }

    public static final class TimeoutMessageHandler extends Handler {
        public TimeoutMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof TimeoutMessage) {
                TimeoutMessage timeoutMessage = (TimeoutMessage) msg.obj;
                // The try keeps a failing task from throwing out of handleMessage, so the shared
                // looper thread stays alive for later messages.
                try {
                    // When taskHandler is null, which the constructor always sets, the task runs
                    // directly on the timeout thread; otherwise it is posted to that handler's
                    // looper.
                    Handler h = timeoutMessage.taskHandler;
                    Runnable r = timeoutMessage.task;
                    if (h != null) {
                        h.post(r);
                    } else {
                        r.run();
                    }
                } catch (Exception ignored) {
                    if (Logger.debugEnabled) {
                    }
                }
            }
        }
    }


    /**
     * Pairs a task with an optional Handler to run it on; the constructor always leaves the
     * Handler null.
     */
    public static final class TimeoutMessage {
        public final Runnable task;
        public final Handler taskHandler;

        public TimeoutMessage(ConnectionCloser task) {
            this.task = task;
            this.taskHandler = null;
        }
    }
}
