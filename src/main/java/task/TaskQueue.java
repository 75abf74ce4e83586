/*
 * Holds NamedTask, a Runnable base whose name appears in its debug form, e.g. NamedTask{save}; the
 * outer class cannot be instantiated.
 */
package task;

/** Work handed to the UI thread under a name. */
public final class TaskQueue {
    private TaskQueue() {
    }

    /** A runnable with a name telling what it does. */
    public abstract static class NamedTask implements Runnable {
        public final String name;

        public NamedTask(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "NamedTask{" + name + "}";
        }
    }
}
