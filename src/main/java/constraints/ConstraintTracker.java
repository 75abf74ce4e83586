/*
 * Watches one value of type T for a set of listeners, while subclasses supply how to read the
 * initial state and how to start and stop watching. setState records a change under the lock and
 * posts a listener snapshot to the main-thread executor. When the listener set becomes empty
 * through removeListener, tracking stops.
 */
package constraints;

import android.content.Context;

import androidx.work.k_2;

import controllers.ConstraintController;
import listeners.ConstraintListener;
import taskexecutor.TaskExecutor;
import taskexecutor.WorkTaskExecutor;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public abstract class ConstraintTracker<T> {
    public static final String TAG = k_2.e("ConstraintTracker");
    public final Context appContext;
    public final TaskExecutor taskExecutor;
    public final Object lock = new Object();
    /**
     * An insertion-ordered set: listeners are notified in the order they were added, and each
     * listener is held once.
     */
    public final LinkedHashSet listeners = new LinkedHashSet();
    public T currentValue;

    public ConstraintTracker(Context context, TaskExecutor taskExecutor) {
        this.appContext = context.getApplicationContext();
        this.taskExecutor = taskExecutor;
    }

    public final void removeListener(ConstraintController listener) {
        synchronized (this.lock) {
            // stopTracking runs only when a listener was actually removed and it was the last one,
            // so removing an unknown listener changes nothing.
            if (this.listeners.remove(listener) && this.listeners.isEmpty()) {
                this.stopTracking();
            }

        }
    }

    public abstract T readInitialState();

    public abstract void startTracking();

    public abstract void stopTracking();

    public final void setState(final T newState) {
        synchronized (this.lock) {
            // A reference check comes first, then equals. Setting 5 twice notifies only once, and
            // a change from null to a value counts as a change.
            if (this.currentValue != newState && (this.currentValue == null || !this.currentValue.equals(newState))) {
                this.currentValue = newState;
                // The copy is taken under the lock, so the posted task iterates a fixed list even
                // if listeners change before it runs.
                final ArrayList snapshot = new ArrayList(this.listeners);
                ((WorkTaskExecutor) this.taskExecutor).mainThreadExecutor.execute(new Runnable() {
                    @Override
                    public final void run() {
                        // This reads currentValue when the task runs, not newState, so two quick
                        // changes can both deliver the later value.
                        for (Object listener : snapshot) {
                            ((ConstraintListener) listener).onConstraintChanged(ConstraintTracker.this.currentValue);
                        }

                    }
                });
            }

        }
    }
}
