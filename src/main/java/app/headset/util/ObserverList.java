/*
 * List of items without duplicates, delivered in insertion order to a Receiver on the main thread.
 */
package app.headset.util;

import app.threads.ExecutorPools;

import java.util.ArrayList;

public final class ObserverList<T> {
    public final ArrayList items = new ArrayList();

    public final void add(T obj) {
        ArrayList list = this.items;
        // contains compares with equals, so an equal item is added at most once.
        if (!list.contains(obj)) {
            list.add(obj);
        }
    }

    // Delivers every item to the receiver on the main thread
    public final void dispatchTo(final Receiver<T> receiver) {
        // Off the main thread the call posts itself and returns; the items are read when the
        // posted call runs.
        if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    dispatchTo(receiver);
                }
            });
            return;
        }

        for (Object item : items) {
            receiver.receive((T) item);
        }
    }

    public interface Receiver<T> {
        void receive(T item);
    }
}
