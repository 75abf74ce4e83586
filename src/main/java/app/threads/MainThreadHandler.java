/*
 * Runs tasks on the main thread after a delay, keyed by string, so posting the same key again
 * replaces the pending task. TaskRegistry maps each key to a numeric id, which is used as the
 * Message what code. postDelayed removes any pending message with that id before sending the new
 * one, and cancel drops both the mapping and the message. handleMessage removes the mapping when a
 * task fires, so finished keys do not pile up in the registry.
 */
package app.threads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import app.headset.util.CollectionUtils;

public final class MainThreadHandler extends Handler {

    public static final MainThreadHandler mainHandler = new MainThreadHandler();

    public static final TaskRegistry registry = new TaskRegistry();

    public MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public final void handleMessage(Message msg) {
        final Object obj = msg.obj;
        // Drops the id before the task runs, so a post the task makes under its own key keeps
        // the id that a later cancel or post looks up.
        int id = msg.what;
        registry.remove(id);
        if (obj instanceof Runnable) {
            ((Runnable) obj).run();
        }
    }

    public static void postDelayed(String key, Runnable task, long delay) {
        // A key posted again while still pending reuses its id, so removeMessages drops the older
        // message and only the newest task runs. All null keys share the id -2.
        int id = registry.idFor(key);
        mainHandler.removeMessages(id);
        // obtainMessage stores the task in msg.obj, and handleMessage runs it there if it is a
        // Runnable.
        mainHandler.sendMessageDelayed(mainHandler.obtainMessage(id, task), delay);
    }

    public static void cancel(String key) {
        // For an unknown key, idFor adds an entry that the next line removes again.
        int id = registry.idFor(key);
        registry.remove(id);
        mainHandler.removeMessages(id);
    }

    /**
     * Ids start at 0 and come from this counter. Each PendingTask built here is created inside
     * idFor's synchronized block.
     */
    public static int idCounter;

    public static final class TaskRegistry {
        public final LinkedList tasks;

        public TaskRegistry() {
            tasks = new LinkedList();
        }

        /**
         * A linear search by key; the list stays short because an entry is removed when its task
         * runs or is cancelled.
         */
        public final int idFor(String key) {
            if (key == null) {
                return -2;
            }
            synchronized (tasks) {
                Collection<PendingTask> items = tasks;
                PendingTask task = null;
                if (CollectionUtils.size(items) != 0) {
                    for (PendingTask entry : items) {
                        if (key.equals(entry.key)) {
                            task = entry;
                            break;
                        }
                    }
                }
                if (task == null) {
                    task = new PendingTask(key);
                    tasks.add(task);
                }
                return task.id;
            }
        }

        /**
         * Ids are unique per key, so this removes at most one entry. The id -2 for null keys never
         * matches.
         */
        private void remove(int id) {
            synchronized (tasks) {
                Iterator<PendingTask> iterator = tasks.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().id == id) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    public static final class PendingTask {

        public final String key;
        public final int id;

        public PendingTask(String key) {
            this.key = key;
            this.id = idCounter++;
        }
    }

}
