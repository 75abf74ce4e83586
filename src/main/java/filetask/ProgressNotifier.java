/*
 * Main-thread step that shows a task's progress. It does nothing once the task's cancelled flag is
 * set. It sends a ProgressEvent when some items are done and the dialog is already showing, and
 * otherwise starts DialogProgress with the task id, the finished count and the total.
 */
package filetask;

import android.content.Intent;

import com.prisario.file.dialog.DialogProgress;

import eventbus.EventBus;
import event.ProgressEvent;

public final class ProgressNotifier implements Runnable {

    public final FileTask task;
    public final int finished;
    public final int totalCount;

    public ProgressNotifier(FileTask task, int finished, int totalCount) {
        this.task = task;
        this.finished = finished;
        this.totalCount = totalCount;
    }

    @Override
    public void run() {
        if (task.executor == null || task.cancelled.get()) {
            return;
        }
        // A finished count of 0 always starts the dialog activity, whether or not one is already
        // showing.
        if (finished != 0) {
            if (DialogProgress.isShowing) {
                EventBus.getInstance().post(new ProgressEvent(finished, totalCount));
                return;
            }
        } else {
            boolean isOpen = DialogProgress.isShowing;
        }
        Intent intent = new Intent(task.context, DialogProgress.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_task_id", task.taskId);
        intent.putExtra("key_progress", finished);
        intent.putExtra("key_total", totalCount);
        task.context.startActivity(intent);
    }
}
