/*
 * Runs on the main thread when the adapter's delayed post fires. It only hands the sorted snapshot
 * to the IO pool, where SaveSortRunnable performs the database write.
 */
package app.sampler;

import com.prisario.mix.data.AudioItem;

import app.threads.ExecutorPools;

import java.util.ArrayList;

public final class SortRunnable implements Runnable {
    public final AudioItemAdapter adapter;
    public final ArrayList<AudioItem> sortedItems;

    public SortRunnable(AudioItemAdapter adapter, ArrayList<AudioItem> sortedItems) {
        this.adapter = adapter;
        this.sortedItems = sortedItems;
    }

    @Override
    public final void run() {
        ExecutorPools.getIoPool().execute(new SaveSortRunnable(this));
    }
}
