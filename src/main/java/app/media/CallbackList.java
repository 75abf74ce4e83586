/*
 * Holds a list of callbacks without duplicates and runs an action on each of them on the main
 * thread.
 */
package app.media;

import app.headset.util.MainThread;
import app.threads.ExecutorPools;

import java.util.ArrayList;

public final class CallbackList<T> {

    public final ArrayList<T> items = new ArrayList<>();

    public final void add(T item) {
        // Adding an item that is already present does nothing, so a callback is never called twice
        // for one dispatch.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    /**
     * When called from another thread, the dispatch reposts itself to the main thread and runs
     * there.
     */
    public final void dispatch(Action<T> action) {
        if (ExecutorPools.isMainThread()) {
            for (T item : items) {
                action.accept(item);
            }
        } else {
            MainThread.getInstance().post(() -> dispatch(action));
        }
    }

    public final void remove(T item) {
        items.remove(item);
    }

    public interface Action<T> {
        void accept(T item);
    }
}
