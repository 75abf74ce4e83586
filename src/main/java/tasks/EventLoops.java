/*
 * Gives each thread its own EventLoop, created lazily through a ThreadLocal. The loop holds a
 * queue of pending resumes and a packed use counter. processUnconfinedEvent takes one queued item,
 * either runs it as a Runnable or resumes it as a Resumable with Unit, and reports whether it
 * found one.
 */
package tasks;

import java.util.ArrayDeque;

import taskcontext.Resumable;

/**
 * One event loop per thread, used to resume tasks that are not dispatched without growing the
 * stack: while a resume runs on a thread, further resumes there are queued.
 */
public final class EventLoops {

    private static final ThreadLocal<EventLoop> LOOPS = new ThreadLocal<>();

    private EventLoops() {
    }

    public static EventLoop current() {
        EventLoop loop = LOOPS.get();
        if (loop == null) {
            // Created on a thread's first call and reused by later calls on that thread.
            loop = new EventLoop();
            LOOPS.set(loop);
        }
        return loop;
    }

    public static final class EventLoop {
        /**
         * Unconfined uses count in the upper 32 bits, plain uses in the lower ones.
         */
        public long useCount;
        public ArrayDeque<Object> unconfinedQueue;
        private boolean lastUnconfined;

        private static long delta(boolean unconfined) {
            // For example, one unconfined use and two plain uses make useCount 0x100000002.
            return unconfined ? 0x100000000L : 1L;
        }

        public void incrementUseCount(boolean unconfined) {
            useCount += delta(unconfined);
            lastUnconfined = unconfined;
        }

        public void decrementUseCount() {
            // Subtracts according to the kind of the most recent increment, not of the increment
            // being undone.
            useCount -= delta(lastUnconfined);
        }

        /**
         * Resumes the oldest queued task; false when none was queued.
         */
        public boolean processUnconfinedEvent() {
            ArrayDeque<Object> queue = unconfinedQueue;
            // A queue that was never created counts as empty.
            Object next = queue == null ? null : queue.pollFirst();
            if (next == null) {
                return false;
            }
            if (next instanceof Runnable) {
                ((Runnable) next).run();
            } else {
                ((Resumable) next).resumeWith(kotlin.Unit.INSTANCE);
            }
            return true;
        }
    }
}
