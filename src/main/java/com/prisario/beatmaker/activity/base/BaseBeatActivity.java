/*
 * Ties each screen to three shared things: the PlaylistManager listener list, joined in
 * onViewCreated and left in onDestroy; the recorder's single listener slot, released on destroy;
 * and its own queue of deferred UI tasks, drained by onResume. Subclasses add behaviour through
 * the overridable hooks, while the lifecycle methods here keep this bookkeeping in order.
 */
package com.prisario.beatmaker.activity.base;

import android.os.Bundle;
import android.view.View;

import com.prisario.mix.base.BaseActivity;

import java.util.concurrent.Executor;

import app.headset.util.MainThread;
import app.headset.util.StatusBarUtils;
import app.queue.TaskQueue;
import app.recorder.RecordController;
import app.sound.RecordManager;
import app.threads.ExecutorPools;
import audio.dj.mixer.music.mixer.R;
import cover.CoverCallback;
import cover.PlaylistManager;

/**
 * Base of the beat maker and drum pad screens. It receives the app's broadcast events in onEvent
 * while the screen exists, loads a screen's data off the main thread (loadInBackground, then
 * onLoadFinished on the main thread, started by startLoading), and runs UI tasks such as result
 * dialogs only while the screen is resumed, queuing them until then.
 */
public abstract class BaseBeatActivity extends BaseActivity implements CoverCallback {

    /**
     * True while the screen cannot show dialogs: before onResume, after onSaveInstanceState and
     * once destroyed.
     */
    public boolean recordDisabled = true;
    /**
     * Created on the first deferred task and drained in order by onResume; null until then.
     */
    public TaskQueue pendingTasks;
    /**
     * Counts load requests, so a result that arrives after a newer request started is dropped.
     */
    public int loadGeneration;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paired with the removal in onDestroy; without that removal the shared list would keep
        // calling into a destroyed screen.
        PlaylistManager.getInstance().listeners.add(this);
        if (enableToolbar() && view != null) {
            // Screens with their own toolbar draw under the status bar; the spacer keeps the
            // toolbar below it.
            View statusBarSpace = view.findViewById(R.id.status_bar_space);
            if (statusBarSpace != null) {
                StatusBarUtils.adjustViewHeight(statusBarSpace);
            }
        }
    }

    /**
     * True for screens that take the recorder's callbacks; the recorder is let go of them when
     * they are destroyed.
     */
    public boolean isRecordEnabled() {
        return false;
    }

    /**
     * True for screens whose layout carries their own toolbar.
     */
    public boolean enableToolbar() {
        return false;
    }

    /**
     * Called on the main thread for every event broadcast through PlaylistManager.
     */
    @Override
    public void onEvent(Object event) {
    }

    @Override
    public void onDone() {
    }

    /**
     * Runs loadInBackground(null) on a worker thread and hands its result to onLoadFinished on
     * the main thread, unless the screen is gone or a newer load was started meanwhile.
     */
    public final void startLoading() {
        // Each call takes a new number. If two quick calls get 1 and 2, loadGeneration is already
        // 2 when the first result posts back, so that result is dropped.
        final int generation = ++loadGeneration;
        Executor executor = ExecutorPools.getIoPool();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on an I/O pool thread, so overrides must not touch views here.
                final Object result = loadInBackground(null);
                MainThread.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery rather than at start, so a screen destroyed while
                        // the load ran gets nothing.
                        if (!isDestroyed() && generation == loadGeneration) {
                            onLoadFinished(null, result);
                        }
                    }
                });
            }
        });
    }

    public Object loadInBackground(Object param) {
        return null;
    }

    public void onLoadFinished(Object param, Object result) {
    }

    /**
     * Runs task now when the screen is resumed; otherwise keeps it, replacing a queued task of
     * the same name, and runs it on the next onResume.
     */
    public final void postTask(TaskQueue.Task task) {
        // recordDisabled turns true in onSaveInstanceState, so a task posted after the state is
        // saved waits for the next onResume even if resumed is still set.
        if (!recordDisabled && resumed) {
            task.run();
            return;
        }
        if (pendingTasks == null) {
            pendingTasks = new TaskQueue();
        }
        pendingTasks.addTask(task, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before draining, so from here on recordDisabled no longer makes postTask defer.
        recordDisabled = false;
        if (pendingTasks != null) {
            // isDestroyed is rechecked before each task, so once the screen is destroyed the rest
            // stay queued. Each task is removed before it runs, so one that throws is not run
            // again.
            while (!pendingTasks.tasks.isEmpty() && !isDestroyed()) {
                pendingTasks.tasks.removeFirst().run();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        recordDisabled = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        recordDisabled = true;
        PlaylistManager.getInstance().listeners.remove(this);
        if (isRecordEnabled()) {
            RecordController recorder = RecordManager.getInstance().getRecorder();
            // Cleared only while the slot still points here; a listener another screen set since
            // is left in place.
            if (recorder.listener == this) {
                recorder.listener = null;
            }
        }
        super.onDestroy();
    }
}
