/*
 * Template for activities. onCreate runs a fixed chain of overridable hooks, and the lifecycle
 * methods keep public flags (resumed, paused, destroyed and landscape) that other code reads.
 * runWhenResumed defers tasks into a TaskQueue until onResume drains it, and onDestroy throws away
 * whatever is still waiting. showFragment puts fragments in place of the whole content area.
 */
package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import app.headset.util.ActivityTracker;
import app.headset.util.MainThread;
import app.queue.TaskQueue;
import app.threads.ExecutorPools;
import dialog.BaseFragment;

/**
 * Base of every activity. onCreate binds the ActivityTracker (which calls
 * {@link #onInitialized(Application)} once per application), then runs the hooks in order:
 * {@link #onBeforeCreate(Bundle)} and {@link #parseIntent(Bundle)} (either may stop creation),
 * {@link #applyDisplaySettings()}, the content view from {@link #getLayoutId()}, the window and
 * theme hooks, and finally the view hooks ({@link #onViewCreated(View, Bundle)} and its other
 * names).
 */
public abstract class BActivity extends AppCompatActivity implements ActivityTracker.InitCallback {

    /** The inflated content view, set before the window hooks run. */
    public View rootView;
    /** True from onDestroy on. */
    public boolean destroyed;
    /** True while the activity is between onResume and onPause. */
    public boolean resumed;
    /** Whether the screen is in landscape; kept current across configuration changes. */
    public boolean landscape;
    /** True from onPause until the next onResume. */
    public boolean paused;
    /** Tasks waiting for the next onResume; created on first use. */
    public TaskQueue pendingTasks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the tracker has this activity before any hook runs.
        ActivityTracker.getInstance().init(this, this);
        super.onCreate(savedInstanceState);
        // When this returns true, nothing more is set up, including the content view, and the
        // subclass is left to handle the activity.
        if (onBeforeCreate(savedInstanceState)) {
            return;
        }
        if (parseIntent(savedInstanceState)) {
            // A bad intent closes the activity before any content is set.
            finish();
            return;
        }
        applyDisplaySettings();
        // Starting value that onConfigurationChanged compares against to detect a real switch.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int layoutId = getLayoutId();
        // With 0 no content view is set and rootView stays null, so every view hook receives null.
        if (layoutId != 0) {
            rootView = LayoutInflater.from(this).inflate(layoutId, null);
            setContentView(rootView);
        }
        setupSystemBars();
        applyWindow();
        setupTheme();
        // The four view hooks run in this order with the same arguments; a subclass may use any of
        // them.
        onViewCreated(rootView, savedInstanceState);
        initView(rootView, savedInstanceState);
        initViews(rootView, savedInstanceState);
        setupViews(rootView, savedInstanceState);
    }

    /**
     * Does nothing by default; subclasses override it for one-time set-up.
     */
    @Override
    public void onInitialized(Application application) {
    }

    /** Runs first in onCreate; returns true when the activity has finished itself. */
    public boolean onBeforeCreate(Bundle savedInstanceState) {
        return false;
    }

    /** Reads the launching intent; returns true when it lacks what the activity needs. */
    public boolean parseIntent(Bundle savedInstanceState) {
        return false;
    }

    /** Window flags and orientation, set before the content view. */
    public void applyDisplaySettings() {
    }

    /** The content layout; by default the one given by {@link #getLayoutResId()}. */
    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** System bar style, set once the content view is in place. */
    public void setupSystemBars() {
    }

    /** Window styling that needs the root view. */
    public void applyWindow() {
    }

    /** Skin set-up that needs the root view. */
    public void setupTheme() {
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void initView(View view, Bundle savedInstanceState) {
    }

    public void initViews(View view, Bundle savedInstanceState) {
    }

    public void setupViews(View view, Bundle savedInstanceState) {
    }

    /** Replaces the content with the fragment, on the back stack when asked. */
    public void showFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in android.R.id.content, the activity's content root, and tags the
        // fragment with its simple class name.
        transaction.replace(android.R.id.content, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allowing state loss lets this run after onSaveInstanceState without throwing, but the
        // change may be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /** Work run off the main thread by an ActivityUiTask; its result goes to onResult. */
    public Object doInBackground(Object input) {
        return null;
    }

    /** Receives on the main thread the result of doInBackground. */
    public void onResult(Object input, Object result) {
    }

    /**
     * Runs the task now if the activity is resumed, else when it next resumes. With dropDuplicate,
     * a waiting task of the same name is replaced. Calls from other threads are posted to the main
     * thread first.
     */
    public void runWhenResumed(final TaskQueue.Task task, final boolean dropDuplicate) {
        // Posted to the main thread, so the resumed flag and the queue are only touched there.
        if (!ExecutorPools.isMainThread()) {
            MainThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    runWhenResumed(task, dropDuplicate);
                }
            });
        } else if (resumed) {
            task.run();
        } else {
            if (pendingTasks == null) {
                // The queue is created on the first deferral.
                pendingTasks = new TaskQueue();
            }
            pendingTasks.addTask(task, dropDuplicate);
        }
    }

    /** Runs the task when the activity is resumed, replacing a waiting task of the same name. */
    public void postTask(TaskQueue.Task task) {
        runWhenResumed(task, true);
    }

    /** Lays lists out again for a change between portrait and landscape. */
    public void updateSpanCount(boolean landscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Only a change between portrait and landscape calls updateSpanCount; other configuration
        // changes pass through untouched.
        if (isLandscape != landscape) {
            landscape = isLandscape;
            updateSpanCount(isLandscape);
        }
    }

    /** Same as {@link #showFragment(BaseFragment, boolean)}. */
    public void addFragment(BaseFragment fragment, boolean addToBackStack) {
        showFragment(fragment, addToBackStack);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before draining, so a task that calls runWhenResumed runs at once instead of being
        // queued again.
        resumed = true;
        paused = false;
        if (pendingTasks != null) {
            // Tasks queued while draining also run, in order.
            while (!pendingTasks.tasks.isEmpty()) {
                // Each task is removed before it runs; if one throws, it is not run again and
                // later tasks stay queued.
                pendingTasks.tasks.remove(0).run();
            }
        }
    }

    @Override
    public void onPause() {
        // Cleared before super.onPause, so tasks given from now on are queued.
        resumed = false;
        paused = true;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (pendingTasks != null) {
            // Tasks still waiting are dropped and never run.
            pendingTasks.tasks.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // True from the start of this onDestroy, even while the platform's own flag is still
        // false.
        return destroyed || super.isDestroyed();
    }
}
