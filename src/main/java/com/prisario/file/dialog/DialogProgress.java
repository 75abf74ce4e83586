/*
 * The progress screen is fed two ways: by new launch intents, which arrive through onNewIntent
 * carrying progress extras, and by ProgressEvent posts received only between onStart and onStop. A
 * main-thread poll started in onStart checks every 300 ms whether FileTask still lists taskId and
 * closes the screen once it does not.
 */
package com.prisario.file.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import event.ProgressEvent;
import eventbus.EventBus;
import filetask.FileTask;

/**
 * Shows how far a running FileTask (key_task_id) has got, "finished / total" with a bar, from
 * key_progress and key_total; later launches update it. It closes itself once the task has left
 * FileTask's table of running tasks. isShowing tells the task whether it is on screen.
 */
public class DialogProgress extends Activity {
    /**
     * Static, so it reflects whichever instance last started or stopped.
     */
    public static boolean isShowing;

    public ProgressBar progressBar;
    public TextView progressText;
    public int taskId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable watchTask = new Runnable() {
        @Override
        public void run() {
            if (FileTask.getTask(taskId) == null) {
                finish();
            } else {
                handler.postDelayed(this, 300);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        root.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        progressText = new TextView(this);
        progressText.setGravity(Gravity.CENTER);
        root.addView(progressText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        // A touch outside the window does not dismiss the progress screen.
        setFinishOnTouchOutside(false);
        update(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent in step with the latest launch.
        setIntent(intent);
        update(intent);
    }

    public void update(Intent intent) {
        // A launch without key_task_id keeps watching the current task; a negative total is
        // treated as 0.
        taskId = intent.getIntExtra("key_task_id", taskId);
        int finished = intent.getIntExtra("key_progress", 0);
        int total = Math.max(0, intent.getIntExtra("key_total", 0));
        setProgress(finished, total);
    }

    public void setProgress(int finished, int total) {
        // The bar's maximum is kept at least 1 and the progress capped by it: 3 of 10 fills 3/10
        // of the bar and reads "3 / 10", while 2 with total 0 shows a full bar and reads "2 / 0".
        progressBar.setMax(Math.max(1, total));
        progressBar.setProgress(Math.min(finished, Math.max(1, total)));
        progressText.setText(finished + " / " + total);
    }

    /** Counts the task posts while the dialog shows. */
    public void onEvent(ProgressEvent event) {
        setProgress(event.finished, event.total);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShowing = true;
        EventBus.getInstance().register(this);
        handler.post(watchTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isShowing = false;
        EventBus.getInstance().unregister(this);
        // Removing the poll here stops it from finishing or re-posting while the screen is hidden.
        handler.removeCallbacks(watchTask);
    }
}
