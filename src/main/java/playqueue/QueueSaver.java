/*
 * Runnable that QueueController.dispatch schedules. Each run copies the queue's list on the
 * calling thread and hands that snapshot, with this saver, to a task on the I/O pool, so later
 * queue edits do not reach the task.
 */
package playqueue;

import androidx.appcompat.app.a0_2;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import app.threads.ExecutorPools;

public final class QueueSaver implements Runnable {
    public final long delay;
    public final PlayQueue<AudioItem> queue;
    public QueueSaver(PlayQueue<AudioItem> playQueue, int mode) {
        this.queue = playQueue;
        this.delay = mode == 0 ?
                -8L : -9L;
    }
    @Override
    public final void run() {
        ArrayList<AudioItem> items = new ArrayList<>(queue.items);
        ExecutorPools.getIoPool().execute(new a0_2(
                10,
                this, items));
    }
}
