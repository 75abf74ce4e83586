/*
 * Base fragment that inflates the layout from getLayoutResId, passes it to onViewReady, and keeps
 * flags that helpers read: viewDestroyed, which is false only between view creation and
 * destruction, and resumed. runWhenResumed moves to the main thread, then either runs a task at
 * once or queues it in pendingTasks, which onResume drains and onDestroyView clears. executeAsync
 * runs doInBackground on the I/O pool and comes back to onResult on the UI thread through
 * AsyncResultTask.
 */
package dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import app.headset.util.DisplayUtils;
import app.headset.util.MainThread;

import app.queue.TaskQueue;

import app.threads.ExecutorPools;

public abstract class BaseFragment<T extends BActivity> extends Fragment {
    public T activity;
    public boolean landscape;
    public boolean resumed;
    public TaskQueue pendingTasks;
    public View rootView;
    /**
     * Starts true, so an async task submitted before onCreateView does no work.
     */
    public boolean viewDestroyed = true;

    @Override
    public final void onAttach(Activity activity) {
        this.activity = (T) activity;
        super.onAttach(activity);
    }

    @Override
    public final Context getContext() {
        return this.activity;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        boolean isOrientationLandscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (landscape != isOrientationLandscape) {
            landscape = isOrientationLandscape;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach normally sets activity; getActivity() covers a fragment that reaches onCreate
        // without it.
        if (this.activity == null) {
            this.activity = (T) getActivity();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity == null) {
            activity = (T) getActivity();
        }
        landscape = DisplayUtils.isLandscape(activity.getResources().getConfiguration());
        // Inflated with a null parent, so the container argument is ignored and the root's XML
        // layout parameters are not resolved against it.
        rootView = inflater.inflate(getLayoutResId(), null);
        viewDestroyed = false;
        onViewReady(rootView, inflater, savedInstanceState);
        return rootView;
    }

    public abstract int getLayoutResId();

    public abstract void onViewReady(View view, LayoutInflater inflater, Bundle bundle);

    @Override
    public void onDestroyView() {
        // The flag is set and the queue cleared first, so neither AsyncResultTask nor a later
        // onResume runs work against the destroyed view.
        viewDestroyed = true;
        if (pendingTasks != null) {
            pendingTasks.tasks.clear();
        }
        super.onDestroyView();
    }

    public final void executeAsync(final Pair obj) {
        ExecutorPools.getIoPool().execute(new AsyncResultTask(this, obj));
    }

    public Object doInBackground(Object input) {
        return null;
    }

    public void onResult(Object input, Object result) {
    }

    public void goBack() {
        activity.onBackPressed();
    }

    @Override
    public final void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.resumed = true;
        if (pendingTasks != null) {
            // Drains in FIFO order by always taking index 0. resumed is already true, so a task
            // queued through runWhenResumed during the drain runs at once instead of being
            // appended.
            while (!pendingTasks.tasks.isEmpty()) {
                pendingTasks.tasks.remove(0).run();
            }
        }
    }

    public final void runWhenResumed(final TaskQueue.Task task, final boolean dropDuplicate) {
        // Called off the main thread, it reposts itself there, so resumed and pendingTasks are
        // only touched on the main thread.
        if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    runWhenResumed(task, dropDuplicate);
                }
            });
        } else if (this.resumed) {
            task.run();
        } else {
            if (pendingTasks == null) {
                pendingTasks = new TaskQueue();
            }
            pendingTasks.addTask(task, dropDuplicate);
        }
    }
}
