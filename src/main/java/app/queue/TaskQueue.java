/*
 * Holds named runnable tasks in insertion order. An add can first remove every queued task that
 * shares the new task's name. The class only stores the tasks and never runs them.
 */
package app.queue;

import java.util.Iterator;
import java.util.LinkedList;

public final class TaskQueue {

    public final LinkedList<Task> tasks = new LinkedList<>();

    // When replaceSameName is set, queued tasks carrying the same name are dropped before adding.
    public final void addTask(Task task, boolean replaceSameName) {
        // The replacement goes to the end of the queue, not into the slot it replaces. For
        // example, [A, B("x"), C] plus D("x") becomes [A, C, D]. A null name throws here.
        if (replaceSameName) {
            String name = task.name;
            Iterator<Task> iterator = tasks.iterator();
            while (iterator.hasNext()) {
                Task task2 = iterator.next();
                if (name.equals(task2.name)) {
                    iterator.remove();
                }
            }
        }
        tasks.add(task);
    }

    public static abstract class Task implements Runnable {
        public final String name;

        public Task(String name) {
            this.name = name;
        }
    }

    /** Another name for {@link Task}. */
    public static abstract class NamedTask extends Task {
        public NamedTask(String name) {
            super(name);
        }
    }
}
