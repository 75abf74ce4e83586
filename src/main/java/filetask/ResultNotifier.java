/*
 * Runnable that FileTask posts after each target; it keeps the task and target but drops the
 * counts, and run reads the result listener.
 */
package filetask;

public final class ResultNotifier implements Runnable {

    public final FileTask task;
    public final AccessTarget target;

    public ResultNotifier(FileTask task, AccessTarget target, int finished, int total) {
        this.task = task;
        this.target = target;
    }

    @Override
    public void run() {
        FileTask.Listener listener = task.resultListener;
    }
}
