/*
 * Lazily creates a single ThreadPool on first request using double-checked locking; the volatile
 * field lets other threads see the finished instance after the unlocked null check.
 */
package padmanager;

import recording.ThreadPool;

/**
 * Gives out the drum pad's shared worker thread.
 */
public final class ExecutorManager {

    public static volatile ThreadPool threadPool;

    public static ThreadPool getThreadPool() {
        if (threadPool == null) {
            synchronized (ExecutorManager.class) {
                if (threadPool == null) {
                    threadPool = new ThreadPool();
                }
            }
        }
        return threadPool;
    }
}
