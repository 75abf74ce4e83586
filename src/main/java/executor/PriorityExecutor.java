/*
 * Runs tasks in order on one lazily created HandlerThread at urgent audio priority. execute wraps
 * plain Runnables in PriorityTask with priority -1 and adds each task to a shared queue under
 * queueLock before posting it. Adding a prioritized task first flags as cancelled every queued
 * prioritized task whose priority is not higher. Each task removes itself from the queue after it
 * runs, so the queue holds only work that was posted and has not yet finished.
 */
package executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * 基于HandlerThread和优先级task的执行队列
 */
public final class PriorityExecutor implements Executor, PriorityTask.Scheduler {
    /**
     * Empty arrays serve only as lock objects, one for creating the handler and one for the queue.
     */
    public final byte[] handlerLock = new byte[0];
    public final byte[] queueLock = new byte[0];
    public volatile Handler handler;
    public final LinkedList queue = new LinkedList<>();

    /**
     * Double-checked creation: the field is volatile and rechecked inside the lock, so concurrent
     * callers start one thread between them.
     */
    public final Handler getHandler() {
        if (handler == null) {
            synchronized (handlerLock) {
                if (handler == null) {
                    PlayerThread handlerThread = new PlayerThread();
                    handlerThread.start();
                    synchronized (handlerLock) {
                        handler = new Handler(handlerThread.getLooper());
                    }
                }
            }
        }
        return handler;
    }

    @Override
    public void execute(Runnable runnable) {
        PriorityTask working;
        if (runnable instanceof PriorityTask) {
            working = (PriorityTask) runnable;
        } else {
            // -1: task without priority, never cancels or gets cancelled
            working = new PriorityTask(-1, runnable);
        }
        working.owner = this;
        synchronized (queueLock) {
            // For example, with queued priorities 2 and 5, adding 3 cancels 2 and leaves 5; tasks
            // with priority -1 are never cancelled here.
            if (working.priority != -1) {
                Iterator listItr = queue.listIterator();
                while (listItr.hasNext()) {
                    PriorityTask task = (PriorityTask) listItr.next();
                    if (task.priority != -1 && task.priority <= working.priority) {
                        task.cancelled.set(true);
                    }
                }
            }
            // The task is added before it is posted, so its removal in PriorityTask.run always
            // finds it.
            queue.add(working);
        }//同步队列
        getHandler().post(working);
    }

    public static final class PlayerThread extends HandlerThread {
        public PlayerThread() {
            super("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO);
        }

        @Override
        public void run() {
            super.run();
        }
    }
}
