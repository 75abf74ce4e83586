/*
 * Runs an action repeatedly on the main looper: start posts message 1, and each delivery schedules
 * the next message delayMillis later while running is true, then runs the action.
 */
package appwall.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * 循环定时器，start后按固定间隔在主线程重复执行任务
 */
public final class RepeatingTimer {
  public long startTime;
  public long elapsed;
  public final long delayMillis;
  public boolean running;
  public final Runnable action;
  public final Handler handler =
      new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
          // Pending copies are removed before rescheduling, so at most one tick is ever queued.
          handler.removeMessages(1);
          if (running) {
            startTime = SystemClock.elapsedRealtime();
            elapsed = 0;
            // The next tick is queued before the action runs, so each interval counts from this
            // delivery, not from when the action finishes.
            handler.sendEmptyMessageDelayed(1, delayMillis);
          }
          if (action != null) {
            action.run();
          }
        }
      };

  public RepeatingTimer(Runnable action, long delayMillis) {
    this.delayMillis = delayMillis;
    this.action = action;
  }

  public void start() {
    // A start while already running changes nothing.
    if (!running) {
      running = true;
      handler.removeMessages(1);
      // The first delay is delayMillis minus elapsed, never below zero: 3000 ms with 1000 elapsed
      // waits 2000 ms, and with 0 elapsed waits the full 3000.
      long delayTime = Math.max(0, delayMillis - elapsed);
      handler.sendEmptyMessageDelayed(1, delayTime);
      startTime = SystemClock.elapsedRealtime();
    }
  }
}
